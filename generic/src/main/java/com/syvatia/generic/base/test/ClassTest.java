package com.syvatia.generic.base.test;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.util.ClassUtils;

public class ClassTest {
    public static void main(String[] args)throws Exception{
    	System.out.println(ClassUtils.getClassFileName(ClassTest.class));
    	System.out.println(ClassUtils.getPackageName(ClassTest.class));
    	System.out.println(ClassUtils.getQualifiedName(ClassTest.class));
    	System.out.println(ClassTest.class.getName());
    }
        
    public static void maindd(String[] args)throws Exception{
        List lines = FileUtils.readLines(new File("web/js/Json.js"));
        Iterator it = lines.iterator();
        while(it.hasNext()){
            System.out.println(unescape((String)it.next()));
        }
    }
    
    /**
     * Walks the characters once. An unescaped double quote enters string mode, where a backslash
     * followed by u and four hex digits becomes one character through
     * StringEscapeUtils.unescapeJava. Other escapes, and all text outside strings, are copied as
     * they are.
     */
    public static String unescape(String str){
        StringBuffer buf = new StringBuffer();
        char[] cs = str.toCharArray();
        int len = cs.length;
        int index = 0;
        boolean inString = false;
        // The four digits are lowercased before checking, so uppercase hex matches too.
        String checkChars = "abcdef0123456789";
        char[] unicodeStr = new char[6];
        while(index<len){
            if(cs[index]=='\"' && (index==0||cs[index-1]!='\\')){ 
                buf.append(cs[index++]);
                if(index>=len) break;
                inString =true;
                while(inString){
                    if(cs[index]=='\\'&&cs[index-1]!='\\'){
                        if(index + 6 < len && cs[index + 1] == 'u' && StringUtils.containsOnly(String.valueOf(cs, index + 2, 4).toLowerCase(), checkChars)){
                            String s = String.valueOf(cs, index, 6);
                            index += 6;
                            buf.append(StringEscapeUtils.unescapeJava(s));
                            continue;
                        }
                        buf.append(cs[index++]);
                        if(index>=len) break;
                    }else if(cs[index]=='\"' && cs[index-1]!='\\'){
                        inString = false;
                        buf.append(cs[index++]);
                        if(index>=len) break;
                    }else{
                        buf.append(cs[index++]);
                        if(index>=len) break;
                    }
                }
            }
            if(index>=len) break;
            // The break checks after each index++ keep cs from being read past its end.
            buf.append(cs[index++]);
            if(index>=len) break;
        }
        return buf.toString();
    }
    
}
