/*
 * Answers lookups against the structure loaded by the parent class: equivalence name to table
 * name, equivalence name to field key, and table name to its fields marked SINEQUIVALENCIA. Each
 * lookup table is built on first use, keyed in upper case so queries ignore case. Loading a new
 * structure clears all three. Failed lookups return an empty string or list instead of throwing.
 */
package com.selbezo.GestionFicheros.GestorTraducciones.XML;

import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.tipos.TipoDatosCampos;
import com.selbezo.tipos.TipoDatosTabla;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GestorTraduccionesXML extends GestorTraducciones {

	/**
	 * Maps each table's upper-cased EQUIVALENCIA property to its upper-cased table name; stays
	 * null until the first lookup.
	 */
	private Map<String, String> listaTablasOrdenadasPorEquivalencia = null;
	private Map<String, Object> listaCamposOrdenadasPorEquivalencia = null;
	/**
	 * Holds, per upper-cased table name, the names of its fields whose properties hold a
	 * SINEQUIVALENCIA entry; filled one table at a time.
	 */
	private Map<String, List<String>> listaCamposSinEquivalencia = null;

	public GestorTraduccionesXML(IMotor motorParametro) {
		super(motorParametro);
	}

	/**
	 * All three lookup tables are dropped before loading, so they are rebuilt from the new
	 * structure even if the load fails.
	 */
	@Override
	public boolean cargarEstructura(InputStream xmlEstructura) {
		listaTablasOrdenadasPorEquivalencia = null;
		listaCamposOrdenadasPorEquivalencia = null;
		listaCamposSinEquivalencia = null;
		return super.cargarEstructura(xmlEstructura);
	}

	public String getTablaConEquivalencia(String equivalencia) {
		try {
			if (listaTablasOrdenadasPorEquivalencia == null) {
				listaTablasOrdenadasPorEquivalencia = new HashMap<>();
				// A table without an EQUIVALENCIA property fails inside the cast chain and is
				// skipped; when two tables share one value, the later table wins.
				for (int i = 0; i < getListaTablas().size(); i++) try {
					listaTablasOrdenadasPorEquivalencia.put(
							((String) ((TipoDatosTabla) getListaTablas().get(i)).getPropiedadesTabla()
									.get("EQUIVALENCIA")).toString()
											.toUpperCase(),
							((TipoDatosTabla) getListaTablas().get(i)).getNombreTabla().toUpperCase());
				} catch (Exception localException) {
				}
			}
			// An unknown or null equivalence fails here and falls through to the empty string.
			return listaTablasOrdenadasPorEquivalencia.get(equivalencia.toUpperCase()).toString();
		} catch (Exception e) {
		}
		return "";
	}

	public String getCampoConEquivalencia(String equivalencia) {
		try {
			Object campo;
			if (listaCamposOrdenadasPorEquivalencia == null) {
				listaCamposOrdenadasPorEquivalencia = new HashMap<>();
				campo = null;
				for (Object clave : getListaCampos().keySet())
					try {
						listaCamposOrdenadasPorEquivalencia
								.put(((String) ((Map) getListaCampos().get(clave)).get("EQUIVALENCIA")).toString()
										.toUpperCase(), clave);
					} catch (Exception localException) {
					}
			}
			return listaCamposOrdenadasPorEquivalencia.get(equivalencia.toUpperCase()).toString();
		} catch (Exception e) {
		}
		return "";
	}

	public List<String> getCamposSinEquivalencia(String nombreTabla) {
		try {
			String nombreTablaOculto = nombreTabla;
			if (listaCamposSinEquivalencia == null) {
				listaCamposSinEquivalencia = new HashMap<>();
			}
			String nombreTablaMayuscula = nombreTablaOculto.toUpperCase();
			List aSalida = (List) listaCamposSinEquivalencia.get(nombreTablaMayuscula);
			// Only a table found in the list is cached, and the caller receives the cached list
			// object itself.
			if (aSalida == null) {
				for (int i = 0; i < getListaTablas().size(); i++) {
					if (((TipoDatosTabla) getListaTablas().get(i)).getNombreTabla()
							.equalsIgnoreCase(nombreTablaMayuscula)) {
						aSalida = new ArrayList();
						List aCampos = ((TipoDatosTabla) getListaTablas().get(i)).getCampos();
						for (int j = 0; j < aCampos.size(); j++) {
							if (((TipoDatosCampos) aCampos.get(j)).getPropiedadesCampos()
									.get("SINEQUIVALENCIA") != null) {
								aSalida.add(((TipoDatosCampos) aCampos.get(j)).getNombreCampo());
							}
						}
						listaCamposSinEquivalencia.put(nombreTablaMayuscula, aSalida);
						break;
					}
				}
			}
			// An unknown table is never cached, so each call for it reports the error again and
			// returns a new empty list.
			if (aSalida == null) {
				FuncionesUtiles.muestraError(new ExceptionMotor("No se encontro tabla " + nombreTablaMayuscula));
				aSalida = new ArrayList();
			}
			return aSalida;
		} catch (Exception e) {
			return new ArrayList();
		}
	}
}
