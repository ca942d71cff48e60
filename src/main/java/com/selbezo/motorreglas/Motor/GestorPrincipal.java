/*
 * Keeps a registry of named entries, keyed by upper-cased name, where each entry is a two-slot
 * list: a configured class name and, once built, the object created from it. The constructor fills
 * the registry from the Clases.properties resource, which it reads through getRecurso. getRecurso
 * finds a resource either inside a jar, reusing one LectorFicheroJar until the path changes, or
 * under a folder. createClass loads the configured class and stores the resulting object in slot
 * 1, where getClass reads it. eliminarObjetos closes the data-source entry and empties the
 * registry. Most failures are reported through FuncionesUtiles.muestraError and turned into null
 * or false.
 */
package com.selbezo.motorreglas.Motor;

import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.GeneradorDinamicoClases;
import com.selbezo.Utilidades.LectorFicheroJar;
import com.selbezo.Utilidades.StringUtility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class GestorPrincipal
{
    /**
     * Maps each upper-cased name to a list whose index 0 holds the property value, a class name,
     * and whose index 1 holds the created object, or null until createClass succeeds.
     */
    private Map<String, List<Object>>    listadoDeClases = null;
    private static String                nombreClasePropiedades = "Clases.properties";
    private String                       nombreCompletoJar = "";
    private boolean                      isDirty = true;
    private boolean                      origenDeDatosOrdenadoPorCriterio = false;
   
    //Solo se crea una instancia para leer mientras no cambie la ruta del jar.
    private String rutaUltimoFicheroJar        = "";

    /**
     * Cached jar reader that getRecurso reuses while rutaUltimoFicheroJar still equals
     * nombreCompletoJar.
     */
    private LectorFicheroJar             lfj = null;
 
    public void releaseLectorFicheroJar()
    {
        // Forces getRecurso to open a new LectorFicheroJar on its next jar lookup.
        lfj = null;
    }
    
    /**
     * nombreFicheroJar may be a .jar path or a folder path. A non-null class loader is handed to
     * GeneradorDinamicoClases before any resource is read. Any failure is reported and leaves the
     * registry empty or partly filled.
     */
    public GestorPrincipal(String nombreFicheroJar, ClassLoader classLoaderOptional)
    {
        final int NOMBRE_DE_PROPIEDAD_IX = 0, NOMBRE_DE_CLASE_IX = 1;
        InputStream  ficheroPropiedades = null;

        // Must be set before getRecurso runs, because getRecurso resolves every resource against
        // this path.
        nombreCompletoJar = nombreFicheroJar;
        try
        {
            listadoDeClases = new HashMap<String, List<Object>>();
            
            if (classLoaderOptional != null) //Adquisición manual.
            {
                GeneradorDinamicoClases.setClassLoader(classLoaderOptional);
            }
            // A null stream, from a missing file or an empty path, leaves the registry empty
            // without throwing.
            ficheroPropiedades = getRecurso(nombreClasePropiedades);
                
            if (ficheroPropiedades != null)
            {
                Properties      propiedades = new Properties();
                   
                propiedades.load(ficheroPropiedades);
                   
                Enumeration<?>	enumeracion = propiedades.propertyNames();
                while (enumeracion.hasMoreElements())
                {
                    String   propiedadClase = (String)enumeracion.nextElement();
                    List<Object> ValoresClase = new ArrayList<Object>();

                    ValoresClase.add(NOMBRE_DE_PROPIEDAD_IX, propiedades.getProperty(propiedadClase));
                    ValoresClase.add(NOMBRE_DE_CLASE_IX, null);
                    // Keys are upper-cased so lookups are case-insensitive. For example,
                    // "motor=com.x.Motor" is stored under "MOTOR" as ["com.x.Motor", null]. Two
                    // keys that differ only in case collide, and the later one enumerated replaces
                    // the earlier.
                    listadoDeClases.put(propiedadClase.toUpperCase(), ValoresClase);
                }
            }
        }
        catch(Exception e)
        {
            FuncionesUtiles.muestraError(e);
        }
    }
   
    /**
     * Any failure, including an empty path or a missing file, is reported and returns null.
     */
    public InputStream getRecurso(String nombreRecurso)
    {
        InputStream recurso = null;
        final String FICHERO_JAR = ".JAR";
        try
        {
            if (nombreCompletoJar == null || nombreCompletoJar.trim().compareTo("") == 0)
            {
                throw new ExceptionMotor("Ruta de datos no especificada");
            }
            String nombre_completo = nombreCompletoJar;
            // The extension check ignores case, so "datos.JAR" and "datos.jar" both take the jar
            // route.
            if (nombre_completo.toUpperCase().endsWith(FICHERO_JAR))
            {
                // The reader is reopened only when none exists or the jar path has changed since
                // the last call.
                if (lfj == null || rutaUltimoFicheroJar.compareTo(nombre_completo) != 0)
                {
                    lfj = new LectorFicheroJar(nombre_completo);
                    rutaUltimoFicheroJar = nombre_completo;
                }
                recurso = lfj.getInputStream(nombreRecurso);
            }
            else
            {
                // A plain substring test decides whether the path already names the resource. For
                // example, "/cfg/Clases.properties" is used unchanged, while "/cfg" becomes
                // "/cfg/Clases.properties".
                boolean bRecursoEnPath = (nombre_completo.indexOf(nombreRecurso) > -1);
                if (!bRecursoEnPath)
                {
                    final String SEPARADOR_DE_CARPETAS = "/";
                    if (!nombre_completo.endsWith(SEPARADOR_DE_CARPETAS))
                    {
                        nombre_completo = nombre_completo + SEPARADOR_DE_CARPETAS;
                    }
                    nombre_completo = nombre_completo + nombreRecurso;
                }
                if (!FuncionesUtiles.fileExists(nombre_completo))
                {
                    throw new ExceptionMotor(nombreRecurso + " imposible de encontrar");
                }
                // The whole file is read into memory, so the returned stream holds no open file
                // handle.
                recurso = new ByteArrayInputStream(Files.readAllBytes(Paths.get(nombre_completo)));
            }
        }
        catch(Exception exception)
        {
            FuncionesUtiles.muestraError(exception);
            recurso = null;
        }
        return recurso;
    }

    public String getPropiedad(String nombrePropiedad)
    {
        String propiedadAlcanzada = null;
        final int NOMBRE_DE_PROPIEDAD_IX = 0;

        try
        {
            // An unknown name, a null name or a null slot 0 all end in the empty catch, so null is
            // returned without a report.
            List<Object>	valoresPropiedad = listadoDeClases.get(nombrePropiedad.toUpperCase());

            if (valoresPropiedad == null)
            {
                throw new ExceptionMotor("Propiedad " + nombrePropiedad + " no encontrada");
            }
            propiedadAlcanzada = valoresPropiedad.get(NOMBRE_DE_PROPIEDAD_IX).toString();
        }
        catch(Exception e)
        {
        }
        return propiedadAlcanzada;
    }
   
    public Object getClass(String nombreClase)
    {
        return getClass(nombreClase, false);
    }
    /**
     * Returns the slot 1 object only after createClass has filled it. Null means either the name
     * is unknown or its object is not built yet, and bSilencioso suppresses the error report.
     */
    public Object getClass(String nombreClase, boolean bSilencioso)
    {
        Object claseAlcanzada = null;
        final int NOMBRE_DE_CLASE_IX = 1;
      
        try
        {
            List<Object>	valoresPropiedad = listadoDeClases.get(nombreClase.toUpperCase());

            if (valoresPropiedad == null)
            {
                throw new ExceptionMotor("Clase " + nombreClase + " no encontrada");
            }
            if (valoresPropiedad.get(NOMBRE_DE_CLASE_IX) == null)
            {
                throw new ExceptionMotor("Clase " + nombreClase + " aun no generada");
            }
            claseAlcanzada = valoresPropiedad.get(NOMBRE_DE_CLASE_IX);
        }
        catch(Exception e)
        {
            if (!bSilencioso)
            {
                 FuncionesUtiles.muestraError(e);
            }
        }
        return claseAlcanzada;
    }
    
    public boolean existsClass(String nombreClase)
    {
        // Tests registration only; the entry may still have no created object.
        String clave = nombreClase.toUpperCase();
        
        return listadoDeClases.containsKey(clave);
    }
    
    /**
     * Registers or replaces an entry, and replacing drops any object already created under that
     * name. Returns false if nombreClase is null, since toUpperCase then throws.
     */
    public boolean addClass(String nombreClase, String valor)
    {
        final int VALOR_PROPIEDAD_IX = 0, NOMBRE_DE_CLASE_IX = 1;
        boolean claseAnnadida = false;
        
        try
        {
            List<Object> valoresClase = new ArrayList<Object>();
            valoresClase.add(VALOR_PROPIEDAD_IX, valor);
            valoresClase.add(NOMBRE_DE_CLASE_IX, null);
            listadoDeClases.put(nombreClase.toUpperCase(), valoresClase);
            claseAnnadida = true;
        }
        catch(Exception e)
        {
            FuncionesUtiles.muestraError(e);
        }
        return claseAnnadida;
    }
   
    /**
     * Tries Class.forName first. If that throws, loadClassFromJarFile is called, and a non-null
     * result is stored in slot 1 as is, without calling any constructor with parametros. Returns
     * false, after a report, for an unknown name or when no class or constructor is found.
     */
    public boolean createClass(String nombreClase, Object parametros[])
    {
        final int VALOR_PROPIEDAD_IX = 0, NOMBRE_DE_CLASE_IX = 1;
       
        try
        {
            Class			clase = null;
            Object			clase_instanciada = null;
            List<Object>	valoresClase = listadoDeClases.get(nombreClase.toUpperCase());

            if (valoresClase == null)
            {
                throw new ExceptionMotor("Compruebe el fichero de propiedades, porque esa clase no la encuentro");
            }
            try
            {
                String nombre_clase = valoresClase.get(VALOR_PROPIEDAD_IX).toString();

                clase = Class.forName(nombre_clase);
            }
            catch (Exception e)
            {
                clase = null;
                Object genera_la_clase = GeneradorDinamicoClases.loadClassFromJarFile(nombreCompletoJar, valoresClase.get(VALOR_PROPIEDAD_IX).toString());

                if (genera_la_clase != null)
                {
                    // Trims the list back to slot 0 so that add at index 1 replaces the old object
                    // instead of shifting it. For example, ["com.x.Motor", old] becomes
                    // ["com.x.Motor"], then ["com.x.Motor", new].
                    while (valoresClase.size() > 1)
                    {
                        valoresClase.remove(valoresClase.size() - 1);
                    }
                    valoresClase.add(NOMBRE_DE_CLASE_IX, genera_la_clase);
                    return true;
                }
            }
            if (clase == null)
            {
                throw new ExceptionMotor("Imposible localizar clase " + valoresClase.get(VALOR_PROPIEDAD_IX).toString());
            }
            // Parameter types are chosen by GeneradorDinamicoClases from the class and the
            // arguments; null means no constructor matched.
            Class[] clasesConstructor = GeneradorDinamicoClases.clasesConstructor(clase, parametros);
            if (clasesConstructor == null)
            {
               throw new ExceptionMotor("No se encontro dicho constructor para la clase " + nombreClase);
            }
            clase_instanciada = clase.getConstructor(clasesConstructor).newInstance(parametros);
            if (clase_instanciada == null)
            {
                throw new ExceptionMotor("El constructor de la clase " + nombreClase + " retorno nulo");
            }
            while (valoresClase.size() > 1)
            {
                valoresClase.remove(valoresClase.size() - 1);
            }
            valoresClase.add(NOMBRE_DE_CLASE_IX, clase_instanciada);
            return true;
        }
        catch(Exception e)
        {
            FuncionesUtiles.muestraError(e);
        }
        return false;
    }
   
    /**
     * Builds an argument list in fixed order: streams, then paths, then plain strings, each taken
     * from a ';'-separated list. A null argument skips its group. Unreadable stream entries are
     * reported and skipped, but one unresolvable path makes the whole result null.
     */
    public List<Object> gestionaParametros(String parametrosInputStream, String parametrosOrdenados, String parametrosRuta)
    {
        List<Object> parametros = null;
        
        try
        {
            parametros = new ArrayList<Object>();
            if (parametrosInputStream != null)
            {
                String[] entradasInputStream = StringUtility.split(parametrosInputStream, ";");

                for (int ix = 0; ix < entradasInputStream.length; ix++)
                {
                    InputStream entrada = getRecurso(entradasInputStream[ix]);
                    if (entrada == null)
                    {
                        FuncionesUtiles.muestraError(new ExceptionMotor("Entrada ParametrosInputStream = " + entradasInputStream[ix] + " se ignora." ));
                    }
                    else
                    {
                        parametros.add(entrada);
                        entrada = null;
                    }
                }
            }
            if (parametrosRuta != null)
            {
                String[] entradasRuta = StringUtility.split(parametrosRuta, ";");
                // A path is tried as given first, then relative to nombreCompletoJar with a
                // trailing slash ensured. For example, base "/datos" and entry "reglas.xml" give
                // "/datos/reglas.xml".
                String rutaBase = (nombreCompletoJar != null && !nombreCompletoJar.endsWith("/")) ? nombreCompletoJar + "/" : nombreCompletoJar;

                for (int ix = 0; ix < entradasRuta.length; ix++)
                {
                    if (!FuncionesUtiles.fileExists(entradasRuta[ix]))
                    {
                        if (!FuncionesUtiles.fileExists(rutaBase + entradasRuta[ix]))
                        {
                            FuncionesUtiles.muestraError(new ExceptionMotor("Entrada ParametrosRuta = " + entradasRuta[ix] + " no se puede abrir."));
                            return null;
                        }
                        else
                        {
                            // The resolved full path replaces the entry, so callers receive a path
                            // that exists.
                            entradasRuta[ix] = rutaBase + entradasRuta[ix];
                        }
                    }
                    parametros.add(entradasRuta[ix]);
                }
            }
            if (parametrosOrdenados != null)
            {
                String[] entradasOrdenadas = StringUtility.split(parametrosOrdenados, ";");
                parametros.addAll(Arrays.asList(entradasOrdenadas));
                entradasOrdenadas = null;
            }
        }
        catch (Exception e)
        {
            parametros = null;
        }
        return parametros;
    }
   
    /**
     * Closes the storage of the ClaseOrigenDatos entry when its object exists, then clears the
     * registry, so afterwards every entry must be registered and created again. The result is
     * false if closing returns false or anything throws. An exception skips the clear, but a false
     * close does not.
     */
    public boolean eliminarObjetos()
    	{
    	boolean resultado = false;
    	final String ORIGEN_DATOS = "ClaseOrigenDatos";
    	resultado = true;
    	String indice = "";
    	
    	try
    		{
    		Iterator<?> keyValuePairs = listadoDeClases.keySet().iterator();
    		
    		for (int ix = 0; keyValuePairs.hasNext() ; ix++)
    			{
    			indice = keyValuePairs.next().toString();
    			
    			// Keys are stored upper-cased, so the name is matched ignoring case.
    			if (indice.equalsIgnoreCase(ORIGEN_DATOS))
    				{
        		        final int NOMBRE_DE_CLASE_IX = 1;
    					List<Object> lista = listadoDeClases.get(indice);
    					
    					if (lista != null)
    						{
    						if (lista.size() > 1)
    							{
    							if (lista.get(NOMBRE_DE_CLASE_IX) != null)
    								{
    								// Slot 1 must implement IOrigenDatos. Otherwise the cast
    								// throws, the result is false and the map is not cleared.
    								IOrigenDatos od = ((IOrigenDatos)lista.get(NOMBRE_DE_CLASE_IX));
    								resultado = resultado && od.cerrarAlmacenamiento();
    								}
    							}
    						}
    				}
    			}
    		
    		// Runs after the loop so that the data source is closed before the last reference to
    		// it is dropped.
    		listadoDeClases.clear();
    		}
    	catch (Exception e)
    		{
    		FuncionesUtiles.muestraError(e);
    		resultado = false;
    		}
    	return (resultado);
    	}
    
    public String getRutaCompletaFicheroJar()
    {
    	return (nombreCompletoJar);
    }
    
    public void setDirty(boolean isDirty)
    {
    	// The flag starts as true; it is only read and written through this setter and isDirty
    	// here.
    	this.isDirty = isDirty;
    }
    
    public boolean isDirty()
    {
    	return (isDirty);
    }

	/**
	 * setOrigenDeDatosOrdenadoPorCriterio
	 * 
	 *         Indica si el origen de datos está ordenado por criterio o no.
	 * @param b
	 */
	public void setOrigenDeDatosOrdenadoPorCriterio(boolean b)
	{
		this.origenDeDatosOrdenadoPorCriterio = b;
	}

	/**
	 * isOrigenDeDatosOrdenadoPorCriterio
	 * 
	 *         Indica si el origen de datos está ordenado por criterio o no.
	 * @return boolean
	 */
	public boolean isOrigenDeDatosOrdenadoPorCriterio()
	{
		return origenDeDatosOrdenadoPorCriterio;
	}

}
