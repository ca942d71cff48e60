package com.selbezo.tipos;

/**
 * Tabla relacionada (hija) de una importación ODBC y la sentencia SQL que obtiene sus registros.
 */
public final class TipoDatosRelaciondaODBC {

	private String nombreTabla = "";
	private String sql = "";

	public void setNombreTabla(String nombreTabla){
		this.nombreTabla = nombreTabla;
	}

	public String getNombreTabla(){
		return this.nombreTabla;
	}

	public void setSql(String sql){
		this.sql = sql;
	}

	public String getSql(){
		return this.sql;
	}

}
