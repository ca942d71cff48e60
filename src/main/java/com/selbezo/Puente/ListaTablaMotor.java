package com.selbezo.Puente;

import com.selbezo.Utilidades.Lista;

import java.util.Iterator;

/**
*	Lista de estructuras de tabla (motor)
*/
public final class ListaTablaMotor
{
	/**
	*	Estructura de guardado de referencia a las tablas (motor)
	*/
    private Lista data;            

	/**
	*	Constructor por defecto
	*/
    public ListaTablaMotor() 
    {
        this.data = new Lista();
    }
	
	/**
	*Obtención de referencia a una tabla del árbol (motor) por nombre buscado.
	*<br>Se realizará la búsqueda recursivamente por todo el árbol.
	*<br>Si hay dos tablas (motores) con el mismo nombre el resultado a la devuelta por el primer nodo de la
	*lista que cumple la condición de nombre correcto.
	*@param name Nombre de la tabla (motor) a buscar
	*@return TablaMotor Null si no se encontró la tabla (motor) en el árbol, referencia a la tabla (motor) si sí se encontró.
	*/
    public TablaMotor getTablaMotor(String name)
    {
        try
        {
            TablaMotor t;
            TablaMotor t2;
            // Depth-first over the children in the key order of the underlying hash. Each child is
            // matched by name, ignoring case, before its subtree is searched. A value that is not
            // a TablaMotor, or a null name, ends the whole search with null.
            Iterator itr = this.data.getHash().keySet().iterator();
            t=null;
            t2=null;
            while (itr.hasNext())
            {
                t = (TablaMotor)this.data.getHash().get(itr.next());
                if (name.equalsIgnoreCase(t.getNombre())) return t;
                t2=t.getTablaMotor(name);
                if(t2!=null) return t2;
            } 
            return null;
        } 
        catch (Exception x) 
        { 
            return null; 
        }
    }
	
	/**
	*Obtención de referencia a una tabla del nivel actual (motor) por el número con el que se guardó.
	*@param numeroEnTree Número con el que se guardó en Tree la tabla del árbol
	*@return TablaMotor Null si no se encontró la tabla (motor), referencia a la tabla (motor) si sí se encontró.
	*/
	public TablaMotor getTablaMotor(Integer numeroEnTree)
	{
		// Only Integer keys match here. A table added under a String key through setTablaMotor(t,
		// idPadre) is reachable only by the name search.
		return (TablaMotor)this.data.getHash().get(numeroEnTree);
	}
	
	/**
	*	Método para anidir una tabla (motor) al árbol con un número de la misma en Tree.
	*@param t Tabla (motor) a añadir
	*@param numeroEnTree Número con el que se guardó en Tree la tabla del árbol.
	*@return void
	*/
	public void setTablaMotor(TablaMotor t, int numeroEnTree)
	{
		this.data.anniadirElemento(numeroEnTree, t);
	}
	
	/**
	*	Método para anidir una tabla (motor) al árbol con un nombre identificativo.
	*@param t Tabla (motor) a añadir
	*@param idPadre Nombre identificativo a la tabla (motor) a añadir.
	*@return void
	*/
	public void setTablaMotor(TablaMotor t, String idPadre)
	{
		this.data.anniadirElemento(idPadre, t);
	}
	
	/**
	*	Método que añade una nueva tabla al árbol actual en el primer número libre a partir de 1.
	*@param obj Tabla (motor) a añadir
	*@return boolean True se añadió, False no se añadió
	*/	
	public boolean add(Object obj)
	{
		// Linear scan for the lowest free key from 1 up, so key 0 is never taken here. With keys
		// 1, 2 and 4 in use, the new table goes under 3.
		for (int i = 1; i < Integer.MAX_VALUE; i++) 
		{
			if (this.getTablaMotor(Integer.valueOf(i))==null)
			{
				// The cast throws ClassCastException for anything that is not a TablaMotor.
				this.setTablaMotor((TablaMotor)obj, i);
                return true;
            }
        }
        return false;
	}
	
	/**
	*	Método que añade una nueva tabla al árbol actual.
	*@param idTree número con el que se guardó la tabla del árbol en Tree.
	*@param obj Tabla (motor) a añadir
	*@return void
	*/	
	public void add(int idTree, Object obj)
	{
		this.setTablaMotor((TablaMotor)obj,idTree);
	}

	/**
	*Número de tablas (motor) añadidas.
	*@return int Número de hijos en el nivel actual del árbol.
	*/
    public int count() 
    {
          return this.data.count();
    }

	/**
	*Obtención dentro de la estructura de "data" de un objeto por clave.
	*@param key Clave del elemento a obtener
	*@return Object
	*/
   	public Object get(int key)
   	{
   		return this.data.get(key);
   	}

	/**
	*Añade un elemento al nivel actual del árbol.
	*@param o1 Número del elemento a añadir.
	*@param o2 Referencia al objeto a añadir.
	*@return void
	*/	
	public void anniadirElemento(int o1, Object o2) 
   	{
        this.data.anniadirElemento(o1, o2);
   	}
   	
   	public void anniadirElemento(Object o1, Object o2)
   	{
        this.data.anniadirElemento(o1,o2);
   	}
}
