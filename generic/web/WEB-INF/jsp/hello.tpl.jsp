<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- GenericTemplateSupportServlet 的模板, 模型为请求属性 --%>
<div id="template">
<h2>hello.tpl</h2>
<p>contextPath: "${contextPath}"</p>
<p>userPage: ${userPage.totalCount} users</p>
</div>
