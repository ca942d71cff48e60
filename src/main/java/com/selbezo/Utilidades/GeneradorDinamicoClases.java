/*
 * Creates objects from class names in two ways. The instance API resolves a key through properties
 * read from "Clases.properties" inside a jar and instantiates the class found. The static API
 * loads a class from a jar URL through a URLClassLoader, picking a constructor that fits the given
 * arguments. One static class loader is shared by every instance and every static call. The
 * two-argument constructor and setClassLoader overwrite it, and the first loadClassFromJarFile
 * call that finds it null stores the loader it built. Most failures end as a null result, some
 * after logging.
 */
package com.selbezo.Utilidades;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class GeneradorDinamicoClases 
{
    /**
     * Holds the last key given to crearInstanciaClase, so the error report can name it.
     */
    private String propiedad = "";
    private String rutaFicheroJar = "";
    private Properties propiedades;
    /**
     * Once it is non-null, loadClassFromJarFile loads through it and ignores the jar-loader branch
     * for its file and parent-loader arguments.
     */
    private static ClassLoader cltoUsar = null;
    
    public GeneradorDinamicoClases(String rutaFicheroJar1)
    {
      // Passes a null loader, which clears any shared loader set earlier.
      this(rutaFicheroJar1, null);        
    }
    
    public GeneradorDinamicoClases(String rutaFicheroJar1, URLClassLoader classLoader1) 
    {
         try
         {
             // Cargo el fichero properties
             rutaFicheroJar = rutaFicheroJar1;
             // Assigned even when null, which changes the loader for every user of this class.
             cltoUsar = classLoader1;
             propiedades = new Properties();
             
             // A blank path leaves propiedades empty, so later lookups in crearInstanciaClase
             // fail.
             if (rutaFicheroJar.trim().compareTo("") != 0) 
             {
                 LectorFicheroJar jar = new LectorFicheroJar(rutaFicheroJar);
                 InputStream is = jar.getInputStream("Clases.properties");
                 propiedades.load(is);
             }
         }
         catch (Exception e) 
         {
             // Only logged; the object stays usable with whatever properties were loaded.
             FuncionesUtiles.muestraError(e);
         }
    }

    
    /**
     * Leaves rutaFicheroJar as "" and does not touch the shared loader.
     */
    public GeneradorDinamicoClases(Properties props) 
    {
            // Cargo el fichero properties
            propiedades = props;
    }

    public Object crearInstanciaClase(String prop) 
    {   
        try 
        {      
            propiedad = prop;
            // Class.forName uses this class's own loader, not cltoUsar, and needs a no-argument
            // constructor. A missing key passes null to forName, which throws; the error is logged
            // with the key and the method returns null.
            return Class.forName(propiedades.getProperty(propiedad)).newInstance();
        }
        catch (Exception e) 
        {
            FuncionesUtiles.muestraError(e, propiedad);
            return null;
        }
    }

    public String getPropiedad() 
    {
        return propiedad;
    }

    public void setPropiedad(String prop) 
    {
        this.propiedad = prop;
    }

    public String getRutaFicheroJar() 
    {
        return rutaFicheroJar;
    }

    public void setRutaFicheroJar(String rutaFichProper) 
    {
        this.rutaFicheroJar = rutaFichProper;
    }
    
    /**
     * Estable el clasloader que usará el generador desde este punto en adelante
     * @param classLoader
     * @return
     */
    public static boolean setClassLoader(ClassLoader classLoader)
    {
      cltoUsar = classLoader;
      return true;
    }
    
    public static Class<Object>[] clasesConstructor(Class<Object> clase, Object[] parametros)
    {
      Class[] coleccion = null;
      try
      {
        int x;
        boolean pasamos = false;
        boolean igual = false;
        Object codeFound = null;
        Constructor co;

        x = 0;

        // Walks the public constructors and returns the parameter types of the first one with the
        // same number of parameters whose non-null arguments all pass
        // FuncionesUtiles.clasesIguales. Null arguments match any type, so ("a", null) fits
        // (String, Integer). No match or an exception gives null.
        for(int i = 0;i < clase.getConstructors().length;i++)
        {
          co = clase.getConstructors()[i];
          coleccion = co.getParameterTypes();

          if (coleccion.length == parametros.length) 
          {
            x = i;
            pasamos = true;
            igual = true;

            for (int j = 0; j < coleccion.length; j++)
            {
              if (parametros[j] != null) 
              {
                if (!FuncionesUtiles.clasesIguales(parametros[j].getClass(), coleccion[j])) 
                {
                  igual = false;
                  break;
                }
              }
            }
            if (igual) 
            {
              break;
            }
          }
        }

        if (pasamos && igual) 
        {
          return coleccion;
        }
      }
      catch(Exception e)
      {
      }    
      return null;
    }

    public static Object loadClassFromJarFile(String nombreFichero, String className, Object[] parametros, ClassLoader parentClassLoader)
    {   
        URLClassLoader cl = null;
        String fichero = nombreFichero;
        
        try 
        {
          if(fichero.length() == 0) return null;
          if (fichero.indexOf("File:/") != 0) 
          {
            fichero = (fichero.startsWith("/") ? "File:" : "File:/") + fichero;
          }
    	  List<URL> files = new ArrayList<URL>();
    	  StringBuffer cadena = new StringBuffer();
    	  cadena.append("jar:");
    	  cadena.append(fichero);
    	  cadena.append("!/");
    	  files.add(new URL(cadena.toString()));
    	  URL[] arrayUrl = new URL[files.size()];
    	  arrayUrl = files.toArray(arrayUrl);
          Object resultado = null;

          //La primera vez le doy bola al classloader que me pasen como parametro
          //por si acaso es null
          if(cltoUsar == null)
          {
            // Without a parent, the new loader delegates to the system class loader.
            if (parentClassLoader == null)
            {
              cl = URLClassLoader.newInstance(arrayUrl);
            }
            else
            {
              cl = URLClassLoader.newInstance(arrayUrl, parentClassLoader);
            }
            Object sinuso = null;
            try
            {
              // This probe tries a no-argument constructor. If it succeeds, that instance is
              // returned here, before parametros are used.
              sinuso = cl.loadClass(className).newInstance();
            }
            catch (Exception e)
            {
            }
            if(sinuso != null)
            {
              return sinuso;
            }
            //Si este ha sido el primer intento, me guardo el classloader generado
            //para proximos usos que sea este el que tengo que usar...
            cltoUsar = cl;
          }
          if(cltoUsar == null)
          {
            return null;
          }
          else
          {
            if(parametros == null)
            {
              resultado = cltoUsar.loadClass(className).newInstance();
            }
            else
            {
              Class clase = cltoUsar.loadClass(className);
              Class[] coleccion = clasesConstructor(clase, parametros);
              if(coleccion == null)
              {
                FuncionesUtiles.muestraError(new ExceptionMotor("No encuentro constructor con esos parametros para la clase "+ className));
                throw new ExceptionMotor("No encontrado constructor");
              }
              else
              {
                Constructor c = clase.getConstructor(coleccion);
                resultado = c.newInstance(parametros);
              }
            }
            if(resultado == null)
            {
              FuncionesUtiles.muestraError(new ExceptionMotor("El constructor de la clase "+className+" retorno nulo"));
              throw new ExceptionMotor("El constructor de la clase "+className+" retorno nulo");
            }
            return resultado ;
          }
        }
        catch (Exception e) 
        {
           // Every failure in this method ends as null, logged only on the two explicit paths
           // above.
           return null;
        } 
    }
        
    public static Object loadClassFromJarFile(String nombreFichero, String className, ClassLoader parentClassLoader)
    {
      return loadClassFromJarFile(nombreFichero, className, null, parentClassLoader);
    }
    
    public static Object loadClassFromJarFile(String nombreFichero, String className, Object[] parametros)
    {
      return loadClassFromJarFile(nombreFichero, className, parametros, null);
    }    
    
    public static Object loadClassFromJarFile(String nombreFichero, String className)
    {
        try
        {
          // Passes null arguments and a null parent, so a no-argument constructor is needed.
          return loadClassFromJarFile(nombreFichero, className, null, null);
        }
        catch(Exception e)
        {
          return null;
        }
    }
    
    public static Object loadClassFromPath(String path)
    {   
        try
        {      
          // Resolved with this class's own loader, not the shared one.
          return Class.forName(path).newInstance();          
        }
        catch (Exception e) 
        {
          return null;
        } 
    }
    /**
     * Ejecuta un método sobre un objeto de una clase cargada anteriormente con un loader
     * @param obj
     * @param metodo 
     * @param clasesParametros 
     * @param argumentos 
     * @return
     */
    public static List<Object> ejecutaMetodoDeClase(Object obj, String metodo, Class<?>[] clasesParametros, Object[] argumentos)
    {   
       try
       {      
          List<Object> lista = new ArrayList<Object>();
          lista.add(true);
          // Element 0 is always true and element 1 is the method's return value, which is null for
          // void methods. A failed lookup or call returns a null list instead, so callers can tell
          // failure apart from a null result.
          lista.add(obj.getClass().getMethod(metodo, clasesParametros).invoke(obj, argumentos));
          return lista;          
        }
        catch (Exception e) 
        {
          return null;
        } 
    }
}
