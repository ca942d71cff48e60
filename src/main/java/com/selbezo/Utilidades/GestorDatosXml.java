/*
 * Turns an XML document into in-memory tables: each element child of the first document node
 * becomes a map from each Entrada's Clave attribute to its text. cargarDocument is called by
 * GestorDatosBase whenever a document is loaded, and it rebuilds either the generic or the
 * specific collection. Each collection is keyed by the upper-cased table name. Every lookup tries
 * the specific collection first and falls back to the generic one only when the table is absent
 * there. A specific table therefore hides the generic one completely, even for keys it lacks.
 * Relation tables named RELACION_PARENT_CHILD hold ';'-separated child keys. Lists come back
 * flattened as key, value, key, value.
 */
package com.selbezo.Utilidades;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementación de un gestor de datos XML sencillo para trabajar con modelos
 * básicos de tablas.
 */
public final class GestorDatosXml extends GestorDatosBase {
    /**
     * Outer key is the upper-cased table element name; the inner map goes from Clave to content.
     */
    private Map<String,Map<String, String>> coleccionGenerica = new HashMap<String,Map<String, String>>();
    private Map<String,Map<String, String>> coleccionEspecifica = new HashMap<String,Map<String, String>>();

    /**
     * Scratch map for the table being built. After loading, it still refers to the last table
     * stored.
     */
    private Map<String, String> arrayListTemporal = null;

    public String getRegistro(String entidad,String codigo)
    {
    	try	{
    		Map<String,String> tmpHashMap = null;
    		for(int nColeccion=1;nColeccion<=2;nColeccion++)
    		{
    			if(nColeccion==1)
    			{
    				tmpHashMap = (Map<String,String>)this.getColeccionEspecifica().get(entidad.toUpperCase());
    			}
    			else if(nColeccion==2)
    			{
    				tmpHashMap = (Map<String,String>)this.getColeccionGenerica().get(entidad.toUpperCase());
    			}

    			// Once the specific collection has the table, its value or "" is returned without
    			// consulting the generic one.
    			if(tmpHashMap!=null) // Si existe lo saco y salgo del bucle
    			{
    				if(tmpHashMap.containsKey(codigo))	{
    					return (String) tmpHashMap.get(codigo);
    				}
    				else {
    					return "";
    				}
    			}
    		}
    	} catch (Exception e)	{
    		FuncionesUtiles.muestraError(e);
    	}
    	// Also reached when the table exists in neither collection or an exception occurs, for
    	// example with a null entidad.
    	return "";
    }

    /**
     * Carga en memoria la estructura de registros obtenidos de la fuente de datos.
     * @param document
     * @return
     */
    @Override
    protected boolean cargarDocument(Document document,boolean esGenerico)
    {
        try 
        {
            if (document == null) 
            {
                return false;
            }

            NodeList elementos0;
            NodeList elementos1;
            NodeList elementos2;
            NodeList elementos3;
            String sClave = "";
            String contenido = "";

            // Obtenemos la colección a utilizar
            Map<String,Map<String, String>> coleccionUtilizada  = this.getColeccionEspecifica();
            if ( esGenerico ) {
            	coleccionUtilizada = this.getColeccionGenerica();
            }


            // Obtén la colección de tablas
            elementos0 = document.getChildNodes();

            // Cleared before parsing, so a load that fails midway leaves only the tables stored
            // before the failure.
            coleccionUtilizada.clear();

            // Obtén la colección de registros de la tabla
            elementos1 = ((Node)elementos0.item(0)).getChildNodes();
            for(int nTabla =0;nTabla<elementos1.getLength();nTabla++)
            {
                if(elementos1.item(nTabla).getNodeType() == Node.ELEMENT_NODE)
                {
                    // Limpio el HashTable temporal.
                    setArrayListTemporal(null);
                    setArrayListTemporal(new HashMap<String, String>());

                    elementos2 = elementos1.item(nTabla).getChildNodes();
                    for(int nRegistro=0;nRegistro<elementos2.getLength();nRegistro++)
                    {
                        // Only children named Entrada, in any case, count as records; other nodes
                        // are skipped.
                        if(elementos2.item(nRegistro).getNodeName().equalsIgnoreCase("Entrada"))
                        {
                            elementos3 = elementos2.item(nRegistro).getChildNodes();
                            for(int nParametro=0;nParametro<elementos3.getLength();nParametro++)
                            {
                                if(elementos3.item(nParametro).getNodeName().equalsIgnoreCase("Relacionada"))
                                {
                                    NodeList Relacionados = elementos3.item(nParametro).getChildNodes();
                                    for(int nRelacion=0;nRelacion < Relacionados.getLength();nRelacion++)
                                    {
                                        // Type 3 is a text node. Each text inside a Relacionada is
                                        // appended with ';', so two Relacionada children holding A
                                        // and B give "A;B".
                                        if(Relacionados.item(nRelacion).getNodeType() == 3)
                                        {
                                            if(contenido.length() > 0)
                                            {
                                                contenido = contenido + ";";
                                            }
                                            contenido = contenido + Relacionados.item(nRelacion).getNodeValue();
                                        }
                                    }
                                }
                                // Without Relacionada content, the first non-blank direct text
                                // child becomes the value. It is stored untrimmed, and later texts
                                // are ignored once contenido is set.
                                if(contenido.length() == 0)
                                {
                                    if(elementos3.item(nParametro).getNodeType() == 3 && elementos3.item(nParametro).getNodeValue().trim().length() > 0)
                                    {
                                        contenido = elementos3.item(nParametro).getNodeValue();
                                    }
                                }
                            }

                            // A missing Clave attribute throws, and the load stops and returns
                            // false. A duplicate Clave overwrites the earlier entry.
                            sClave = elementos2.item(nRegistro).getAttributes().getNamedItem("Clave").getNodeValue();

                            this.getArrayListTemporal().put(sClave,contenido);
                            // Reset so the next record does not inherit this content.
                            contenido = "";
                        }
                    }
                    //Introducir tabla en el hash table general
                    coleccionUtilizada.put(elementos1.item(nTabla).getNodeName().toUpperCase(), getArrayListTemporal());
                }
            }

            return true;
        }
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
            return false;
        }
    }
    /**
     * Ordena la salida de los registros en funcion del id
     * @param listaEntrada
     * @param ordenar
     * @return
     */
    private List<String> ordenaArray(List<String> listaEntrada, boolean ordenar)
    {
    	try
    	{
    		int i;
    		Map<String,String> hashOrReclasificado;
    		List<String> hashClaves;

    		hashClaves = new ArrayList<String>();
    		hashOrReclasificado = new HashMap<String,String>();
    		// Expects pairs, so its size must be even; an odd size throws before reassignment and
    		// the input comes back unchanged. Repeated keys keep only the last value, which is
    		// then paired with each copy of the key.
    		for(i=0;i<listaEntrada.size();i+=2)
    		{
    			hashClaves.add(listaEntrada.get(i));
    			hashOrReclasificado.put(listaEntrada.get(i), listaEntrada.get(i+1));
    		}

    		if (ordenar)
                {
			// Sorting is by string, so "10" sorts before "9". With ordenar false the input order
			// is kept.
			Collections.sort(hashClaves);
                }

    		listaEntrada = new ArrayList<String>();
    		for(i=0;i<hashClaves.size();i++)
    		{
    			listaEntrada.add(hashClaves.get(i));
    			listaEntrada.add(hashOrReclasificado.get(hashClaves.get(i)));
    		}
    	}
    	catch(Exception e)	{
    		FuncionesUtiles.muestraError(e);
    	}
    	return listaEntrada;
    }
    /**
     * Obtiene los datos de una tabla del fichero.
     * @param entidad
     * @param ordena
     * @return
     */
    public List<String> getTabla(String entidad,boolean ordena)
    {
        List<String> resultado = new ArrayList<String>();
        try
        {
            Map<String,String> tmpHashMap = null;
            for(int nColeccion=1;nColeccion<=2;nColeccion++)
            {
                if(nColeccion==1)
                {
                    tmpHashMap = (Map<String,String>)this.getColeccionEspecifica().get(entidad.toUpperCase());
                }
                else if(nColeccion==2)
                {
                    tmpHashMap = (Map<String,String>)this.getColeccionGenerica().get(entidad.toUpperCase());
                }

                if(tmpHashMap!=null) // Si existe lo saco y salgo del bucle
                {
                    // The table is flattened into pairs, then optionally sorted by key.
                    resultado = FuncionesUtiles.hashMap2ArrayList(tmpHashMap);
                    resultado = this.ordenaArray(resultado, ordena);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
        }
        return resultado;
    }

    /**
     * Obtiene los datos de una tabla del fichero.
     * @param entidad
     * @return
     */
    public List<String> getTabla(String entidad)
    {
        return this.getTabla(entidad, true);
    }

    /**
     * Obtiene los datos de una tabla del fichero.
     * @param entidad
     * @return
     */
    public Map<String,String> getTablaHashMap(String entidad)
    {
        try
        {
            Map<String,String> tmpHashMap = null;
            for(int nColeccion=1;nColeccion<=2;nColeccion++)
            {
                if(nColeccion==1)
                {
                    tmpHashMap = (Map<String,String>)this.getColeccionEspecifica().get(entidad.toUpperCase());
                }
                else if(nColeccion==2)
                {
                    tmpHashMap = (Map<String,String>)this.getColeccionGenerica().get(entidad.toUpperCase());
                }

                if (tmpHashMap!=null) // Si existe lo saco y salgo del bucle
                {
                    // Returns the stored map itself, so changes the caller makes affect later
                    // lookups.
                    return tmpHashMap;
                }
            }
        }
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
        }
        // A missing table gives a new empty map, never null.
        return new HashMap<String,String>();
    }

    /**
     * Obtiene los datos de una tabla relacionada del fichero.
     * @param entidadPadre
     * @param entidadHija
     * @param idPadre
     * @param ordena
     * @return
     */
    public List<String> getTablaFiltrada(String entidadPadre,String entidadHija,String idPadre,boolean ordena)
    {
        List<String> resultado = new ArrayList<String>();
        
        try
        {
            Map<String,String> tmpHashMap = null;
            for(int nColeccion=1;nColeccion<=2;nColeccion++) 
            {
                if(nColeccion==1)
                {
                    // Parent "pais" and child "provincia" look up RELACION_PAIS_PROVINCIA.
                    tmpHashMap = (Map<String,String>) this.getColeccionEspecifica().get("RELACION_"+entidadPadre.toUpperCase()+"_"+entidadHija.toUpperCase());
                }
                else if(nColeccion==2)
                {
                    tmpHashMap = (Map<String,String>) this.getColeccionGenerica().get("RELACION_"+entidadPadre.toUpperCase()+"_"+entidadHija.toUpperCase());
                }

                if(tmpHashMap!=null)
                {
                    if(tmpHashMap.containsKey(idPadre))
                    {
                        // Each child key is resolved through getRegistro on the child table. "A;B"
                        // gives [A, text of A, B, text of B], with "" for a child that is not
                        // found.
                        String [] hijos = ((String)tmpHashMap.get(idPadre)).split(";");
                        for(int nHijo=0;nHijo<hijos.length;nHijo++)
                        {
                            resultado.add(hijos[nHijo]);
                            resultado.add(this.getRegistro(entidadHija, hijos[nHijo]));
                        }
                        resultado = this.ordenaArray(resultado, ordena);
                    }
                    // Stops even when idPadre is absent from the specific table, so the generic
                    // table is not consulted and the result is empty.
                    break;
                }
            }
        }
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
            // On any exception an empty list is returned, not the partial result.
            return new ArrayList<String>();
        }
        return resultado;
    }

    /**
     * Obtiene los datos de una tabla relacionada del fichero.
     * @param entidadPadre
     * @param entidadHija
     * @param idPadre
     * @return
     */
    public List<String> getTablaFiltrada(String entidadPadre,String entidadHija, String idPadre)
    {
        return this.getTablaFiltrada(entidadPadre,entidadHija,idPadre,true);
    }
    // Getters y Setters no publicos.
    protected void setColeccionGenerica(Map<String, Map<String,String>> coleccionGenerica)
    {
        this.coleccionGenerica = coleccionGenerica;
    }
    protected Map<String, Map<String,String>> getColeccionGenerica()
    {
        return this.coleccionGenerica;
    }

    protected void setColeccionEspecifica(Map<String,Map<String,String>> coleccionEspecifica)
    {
        this.coleccionEspecifica = coleccionEspecifica;
    }

    protected Map<String,Map<String,String>> getColeccionEspecifica()
    {
        return this.coleccionEspecifica;
    }

    /**
     * cargarDocument replaces this for each table, so tables never share one map.
     */
    protected void setArrayListTemporal(Map<String, String> arrayListTemporal)
    {
        this.arrayListTemporal = arrayListTemporal;
    }

    protected Map<String, String> getArrayListTemporal()
    {
        return arrayListTemporal;
    }
}
