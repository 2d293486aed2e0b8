<%@ page import="demo.app.Main" %>
<% String title = "Demo"; %>
<%@ include file="/WEB-INF/header.jspf" %>
<p><%= Main.greeting() %></p>
