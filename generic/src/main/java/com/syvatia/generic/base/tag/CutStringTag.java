/*
 * A JSP tag that prints src cut to a display width where characters with code above 128 count as
 * two and ASCII counts as one, adding suffix at the cut. When escapeHtml is set, the text first
 * goes through HtmlUtils.getRawText. The container sets attributes through the setters before
 * doEndTag, and release clears them for reuse. Blank src prints an empty string.
 */
package com.syvatia.generic.base.tag;

import com.syvatia.generic.base.util.HtmlUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;

public class CutStringTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	private String src;
	private int length;
	private String suffix = "…";
	private boolean escapeHtml;
	
	public int doEndTag() throws JspException {
		String out;
		if (StringUtils.isBlank(this.src)) {
            out = "";
		} else {
			out = this.src;
			if (this.escapeHtml) {
				out = HtmlUtils.getRawText(0, this.src);
			}
			// The loop runs only for length >= 1 and text at least length/2 characters long.
			// Shorter text has count at most twice its size, which stays below length, so it can
			// never be cut.
			if ( this.length >= 1 && out.length() >= (this.length / 2)) {
	            StringBuffer ret = new StringBuffer(this.length + 3);
	            int count = 0;
	            for (int i = 0; i < out.length(); i ++) {
	            	count ++;
	                char c = out.charAt(i);
	                // 将非ascii的字符算2个字符，小于Ascii的算一个
	                if (c < 0 || c > 128) count ++;
	                // The character that pushes count past length is replaced by the suffix. For
	                // example, length 4 and "ab中d" count 1, 2, 4, 5, so the output is "ab中…".
	                if (count > this.length) {
	                    ret.append(suffix);
	                    break;
	                }
	                ret.append(c);
	            }
	            out = ret.toString();
	        }
		}
        print(out);
        return EVAL_PAGE;
	}

	private void print(String out) throws JspTagException {
        try {
            pageContext.getOut().print(out);
        } catch (IOException ioe) {
            throw new JspTagException(ioe.toString(), ioe);
        }
    }
	
	 public void release() {
	        this.src = null;
	        this.length = 0;
	        this.suffix = "...";
	        this.escapeHtml = false;
	    }

	public void setEscapeHtml(boolean escapeHtml) {
		this.escapeHtml = escapeHtml;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	
}
