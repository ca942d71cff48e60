package com.selbezo.Puente;

import com.selbezo.Utilidades.FuncionesUtiles;

/**
*	Clase que proporciona métodos relacionados con la búsqueda de <b>nodos</b> en el árbol de datos.
*<br>La clase &quot;BusquedaNodos&quot; contiene el método principal de búsqueda de nodos: buscarNodo. 
*<br><br>
*La clase contiene una referencia al nodo resultado de la última búsqueda realizada.
*/
public final class BusquedaNodos
{
   /**
	*	Referencia a la caché de la última búsqueda realizada
	*/
	private TablaMotor cacheNodo=null;
	
   /**
	*	Referencia al nombre de la lista que contiene el último nodo accedido por el árbol
	*/
	private String nombreTablaPuntero="";
	
	/**
	*	Indicador del estado utilizado en búsquedas
	*/
	private static boolean encontradaBuscada=false;
	
	/**
	*	Indicador del estado utilizado en búsquedas
	*/
	private static boolean encontradaFrontera=false;
	
   /**
	*	CONSTRUCTOR DE LA CLASE
	*@param nombreTablaPuntero Referencia al nombre de la lista que contiene el último nodo accedido por el árbol
	*/
	public BusquedaNodos(String nombreTablaPuntero)
	{
		// The cache starts empty; only buscarNodo fills it and clearCache empties it.
		this.nombreTablaPuntero = nombreTablaPuntero;
		cacheNodo = null;
	}
	
   /**
	*	Método de acceso a una tabla anterior a otra (por la izquierda de la que se busca) en el árbol de datos.
	*<br>El método busca los datos de una tabla predecesor a otra. Se devuelve si la tabla que debe actuar como frontera va antes
	*o despues de la buscada.
	*@param node La tabla (motor) donde está el árbol (motor) a partir de de la cual buscar.
	*@param priTabSearch Primera tabla(motor) en la búsqueda
	*@param priTabFrontera Primera tabla(motor) punto de ruptura de la búsqueda
	*@return Un entero que indique si la tabla frontera es anterior o despues o esta despues o es anterior a la siguiente buscada.
    */
	public int tablaAnteriorATabla(TablaMotor node, String priTabSearch, String priTabFrontera)
	{
		//inicializamos los indicadores de búsqueda
        encontradaBuscada=false;
        // Both flags are static, so every instance shares them. They must be reset here before
        // each top-level search, or a flag left true by an earlier call would end this one early.
        encontradaFrontera=false;
		return prvTablaAnteriorATabla(node, priTabSearch, priTabFrontera);
	}
	
   /**
	*Método privado de acceso a una tabla anterior a otra (por la izquierda de la que se busca) en el árbol de datos.
	*<br>El método busca los datos de una tabla predecesor a otra. Se devuelve si la tabla que debe actuar como frontera va antes
	*o despues de la buscada.
	*@param node La tabla (motor) donde está el árbol (motor) a partir de de la cual buscar.
	*@param priTabSearch Primera tabla(motor) en la búsqueda
	*@param priTabFrontera Primera tabla(motor) punto de ruptura de la búsqueda
	*@return Un entero que indique si la tabla frontera es anterior o despues o esta despues o es anterior a la siguiente buscada.
	*<br>Los valores posibles son:
	*<br>0 Iteración de búsqueda (o error). Al llegar a la condición de parada se devolverá uno de los valores siguientes.<br>
	*<br>1 La frontera despues que la siguiente buscada
	*<br>2 La frontera antes que la siguiente buscada, o tabla frontera igual a la buscada: En este caso no buscamos nada
	*	
	*/
	private int prvTablaAnteriorATabla(TablaMotor node, String priTabSearch, String priTabFrontera)
	{
		TablaMotor ptrMotor=null;
		try
		{
			ListaTablaMotor list;
			
			// comprueba que no se haya buscado una tabla que sea él mismo ya que entonces
			// no se puede devolver el arbol
			if(priTabSearch.equalsIgnoreCase(priTabFrontera))
				return 2; //no podemos apuntar a nosotros mismos ya que el arbol no podria ser devuelto
		
			// The walk is depth-first, with each node checked before its children. Whichever of
			// the two names is met first sets its flag, and meeting the second decides the result.
			// Search first, then frontier, gives 1; frontier first, then search, gives 2.
			if(node.getNombre().equalsIgnoreCase(priTabSearch))
			{
				encontradaBuscada=true;
				if(encontradaFrontera) return 2;
			}
			if(node.getNombre().equalsIgnoreCase(priTabFrontera))
			{
				encontradaFrontera=true;
				if(encontradaBuscada) return 1;
			}
			list = node.getRelacionadas();
			// Only children stored under keys 0 to count()-1 are visited.
			for (int i=0; i<list.count(); i++)
			{
				ptrMotor=(TablaMotor)list.getTablaMotor(Integer.valueOf(i));
				if(ptrMotor!=null)
				{
					int salida=prvTablaAnteriorATabla(ptrMotor, priTabSearch,priTabFrontera);
					// 0 means neither order was decided in that subtree, so the search goes on
					// with the next child.
					if(salida!=0)
					{
						return salida;
					}
				}
				ptrMotor=null;
			}
			return 0;
		}
		catch(Exception e)
		{
			// An exception also yields 0, the same as finding neither name.
			FuncionesUtiles.muestraError(e);
			return 0;
		}
		finally
		{
			ptrMotor=null;
		}
	}

   /**
	*Método de búsqueda de una tabla en el árbol de datos.
	*<br>El método busca los datos de una tabla siempre a partir de un nodo dado. Así no se inlcuyen en la búsqueda
	*otras ramas ajenas a dicho nodo.
	*@param tableName Nombre de la tabla buscada
	*@param node La tabla (motor) donde está el árbol (motor) a partir de de la cual buscar.
	*@return TablaMotor Null si no se consigue la tabla buscada. Referencia al motor de tabla buscado si se consigue.
	*@see #buscarPathNodo
	*
	*/
	public TablaMotor buscarNodo(String tableName, TablaMotor node)
	{
		int i;
		try
		{
			ListaTablaMotor list;
			
			// A cache hit is returned before node is looked at, so it is returned whatever node is
			// given, even null.
			if((cacheNodo!=null) && (cacheNodo.getNombre().equalsIgnoreCase(tableName)))
			{
				return this.cacheNodo;
			}
			
			if(node!=null)
			{
				if(node.getNombre().equalsIgnoreCase(tableName))
				{
					cacheNodo = node;
					return this.cacheNodo;
				}
				
				list = node.getRelacionadas();
				for (i = 0; i < list.count(); ++i)
				{
					// cacheNodo doubles as the loop cursor; when no child matches, the recursive
					// null result leaves the cache empty.
					cacheNodo=(TablaMotor)list.getTablaMotor(Integer.valueOf(i));
					if(cacheNodo!=null)
					{
						cacheNodo=this.buscarNodo(tableName,cacheNodo);
						if(cacheNodo!=null) return this.cacheNodo;
					}
				}
				return null;
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
   /**
	*Método que devuelve el xPath de una tabla partiendo de un nodo determinado
	*@param tableName Nombre de la tabla buscada
	*@param node La tabla (motor) donde está el árbol (motor) a partir de de la cual buscar.
	*@return String Cadena vacía si no se consigue el path. Path relativo partiendo de node a la tabla
	*deseada
	*
	*/
	public String buscarPathNodo(String tableName, TablaMotor node)
	{
		
		try
		{
			String Buff="";
			// The path runs from node down to the match, with names joined by '/'. For example,
			// target C under B under A gives A/B/C. The last part keeps the spelling of tableName;
			// the others use the stored names.
			if(node.getNombre().equalsIgnoreCase(tableName)) return tableName;
			
			String myName=node.getNombre();
			ListaTablaMotor list = node.getRelacionadas();
			for (int i = 0; i < list.count(); ++i)
			{
				TablaMotor ptrMotor=(TablaMotor)list.getTablaMotor(Integer.valueOf(i));
				if(ptrMotor!=null)
				{
					Buff=buscarPathNodo(tableName, ptrMotor);
					if(Buff.length()>0)
					{
						return myName+"/"+Buff;
					}
				}
			}
			return "";
		}
		catch(Exception e)
		{
			return "";
		}
	}
	
   /**
	*	Método de acceso para obtener el nombre la lista que contiene el último nodo accedido por el árbol
	*@return String Nombre de tabla puntero activo
	*/
	public String getNombreTablaPuntero()
	{
		return this.nombreTablaPuntero;
	}

   /**
	*Método de clonación de objetos con los nuevos valores de la clase.
	*@return BusquedaNodos clon de BusquedaNodos
	*/
	@Override
	public BusquedaNodos clone()
	{
		try
		{
			// Only the pointer table name is carried over, so the clone starts with an empty
			// cache.
			return(new BusquedaNodos(this.getNombreTablaPuntero() .toString()));
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}
	
   /**
	*	Método que borra la caché interna de datos
	*/
	public void clearCache()
	{
		this.cacheNodo = null;
	}	
}
