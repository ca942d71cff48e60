/*
 * Declares the lookups a configuration store must offer: input entries, errors, tables by level or
 * identifier, rules singly or by partida, related tables, aliases and paths. Errors and rules can
 * be asked for by long, int or string number. getPrimerElemento and getSiguienteElemento form a
 * first/next pair over one record type. abrirAlmacenamiento and cerrarAlmacenamiento report
 * success as a boolean.
 */
package com.selbezo.Configuracion;

import java.util.List;
import java.util.Map;

public interface IGestorConfiguracion {

	public RegEntrada getEntrada(String idVariable);
	
	public RegError getError(long num_error);
	public RegError getError(int num_error);
	public RegError getError(String num_error);
	
	public RegTabla getTablaNivel(int nivel);
	public RegTabla getTabla(String idTabla);
	public List<String> getCamposDeTabla(String id_Tabla);
	
	public RegRegla getRegla(long idRegla);
	public RegRegla getRegla(int idRegla);
	public RegRegla getRegla(String idRegla);
	public List<RegRegla> getReglasDePartida(String idPartida);
	public Map<String,List<RegRegla>> getReglasDePartidaClasificadas(String idPartida);

	public RegRelacionada getRelacionada(String idTabla);
	
	public Object getPrimerElemento(String tipoRegistro);
	public Object getSiguienteElemento();

	public boolean abrirAlmacenamiento(List<Object> parametros);
	public boolean cerrarAlmacenamiento();
	
	public String getAlias(String idVariable);
	public String getRuta(String idVariable);
}
