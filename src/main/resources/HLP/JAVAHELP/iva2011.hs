<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Ayuda IVA 2011 Modelo 390</title>
  <maps>
    <homeID>manejodelprograma</homeID>
    <mapref location="mapa.jhm"/>
  </maps>
  <presentation default="true">
    <name>ventanaAyuda</name>
    <size width="640" height="480"/>
    <location x="120" y="80"/>
    <title>Ayuda IVA 2011 Modelo 390</title>
  </presentation>
</helpset>
