<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.syvatia.generic.base.jdbc.GenericJdbcDAO, com.syvatia.generic.base.spring.ApplicationHelper, com.syvatia.generic.base.test.auto.TUser" %>
<%@ taglib prefix="g" uri="/WEB-INF/tld/generic.tld" %>
<html>
<head>
<title>user.main</title>
<g:theme src="/style.css" media="screen"/>
</head>
<body>
<h1>user.main</h1>
<p id="theme">theme: <g:theme/></p>
<p id="hello"><g:controller module="user" method="hello" type="content"/></p>
<p id="cut"><g:cutString src="<b>用户</b>管理的首页说明" length="10" escapeHtml="true"/></p>
<%
	// t_user 的第一页, 每页 2 行
	GenericJdbcDAO dao = (GenericJdbcDAO) ApplicationHelper.getInstance().getBean("genericJdbcDAO");
	request.setAttribute("userPage", dao.getBeanPaginationSupport("select * from t_user order by id", null, 0, 2, null, TUser.class));
%>
<g:paginatedList name="users" value="userPage"/>
<p id="page">${users.fullListSize} users, ${users.objectsPerPage} a page, page ${users.pageNumber}: ${users.list[0].username}, ${users.list[1].username}</p>
<jsp:include page="/hello.tpl"/>
</body>
</html>
