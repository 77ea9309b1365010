/*
 * A handler whose methods take WebInput, WebOutput or session arguments and return a ModelAndView,
 * a Map or null. hello writes an escaped greeting, register keeps a TUser in the session, and edit
 * writes the first rows of t_user as JSON. initObject must supply the DAO before edit is called,
 * since jdao is used without a null check.
 */
package com.syvatia.generic.base.test;

import com.syvatia.generic.base.jdbc.GenericJdbcDAO;
import com.syvatia.generic.base.test.auto.TUser;
import com.syvatia.generic.base.util.FileWebInput;
import com.syvatia.generic.base.util.WebInput;
import com.syvatia.generic.base.util.WebOutput;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.HtmlUtils;

public class TestHandler {
    public static boolean isInit = false;
    public String moduleName="user";
    public  void initObject(GenericJdbcDAO jdao){
        this.jdao=jdao;

    }
    public ModelAndView index(WebOutput out) throws IOException {
        return null;

    }

    public ModelAndView json(WebOutput out) throws IOException {
        return null;
    }
    public Map hello(WebInput in, WebOutput out) throws IOException {
        String value="aa";
            out.flush();
            String name=in.getString("name");
            // A null name gives null from the ternary, and concatenation prints it as
            // "hello,null". Otherwise HtmlUtils escapes HTML special characters before output.
            out.print("hello,"+(name==null?name:HtmlUtils.htmlEscape(name)));
      System.out.println(in.getRequest().getRealPath("/"));

            return null;
    }


    public Map main(WebInput in,WebOutput out) throws IOException {
        Map params=new HashMap();


        return params;
    }

    public ModelAndView register(FileWebInput in, WebOutput out,HttpSession session) throws IOException {
        // The session's TUser is reused when present, so repeated calls keep the same object. Its
        // address is overwritten each time, and it is stored back under "tuser" in both the
        // session and the model for the register view.
        TUser u=(TUser)session.getAttribute("tuser");
        if(u==null) u=new TUser();
        u.setAddress("new add");
        session.setAttribute("tuser", u);
        Map map = new HashMap();
        map.put("tuser", u);
        return new ModelAndView("register",map);

    }

    public ModelAndView edit(WebOutput out) throws IOException {

        // Results go straight to out under the key resultObject, and null is returned in place of
        // a view.
        out.toJson("resultObject", jdao.queryForBeanList("select * from t_user",0,3,null,TUser.class));
        return null;
    }
    private GenericJdbcDAO jdao;


}
