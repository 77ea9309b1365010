<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>register</title></head>
<body>
<h1>register</h1>
<p id="user">${tuser.username}: ${tuser.address}</p>
</body>
</html>
