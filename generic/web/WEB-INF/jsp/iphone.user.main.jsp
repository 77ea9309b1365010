<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="g" uri="/WEB-INF/tld/generic.tld" %>
<html>
<head>
<meta name="viewport" content="width=device-width"/>
<title>iphone.user.main</title>
<g:theme src="/style.css"/>
</head>
<body>
<h1>iphone.user.main</h1>
<p id="hello"><g:controller module="user" method="hello" type="content"/></p>
</body>
</html>
