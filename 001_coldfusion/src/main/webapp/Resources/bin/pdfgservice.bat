@rem Stand-in for the converter service program (see PdfgService.java beside it). Argument: the port.
@java "%~dp0PdfgService.java" %*
