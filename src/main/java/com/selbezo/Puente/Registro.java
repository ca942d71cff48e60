package com.selbezo.Puente;

import com.selbezo.Utilidades.Lista;

import java.util.Enumeration;
import java.util.Hashtable;

/**
*	Clase Registro
*<br>Contiene los datos por columnas de un registro (referidos a una tabla (nodo)).
*/
public final class Registro 
{
	/**
	*	Estructura de guardado de valores de cada columna
	*/
    private Lista data = new Lista();  
        
	/**
	*	Constructor por defecto
	*/          
    public Registro() 
    {
    }            
    
	/**
	*	Constructor de la clase
	*@param o1 Clave a identificar con un valor
	*@param o2 Valor de clave o1
	*
	*/
    Registro(Object o1, Object o2) 
    {
        // Package-private: builds a record with one column already set.
        data.anniadirElemento(o1, o2);
    } 

	/**
	*	Añadido de elementos
	*@param Name - Nombre identificativo del valor
	*@param Value - Valor del elemento
	*@return void
	*/  
    public void anniadirColumnaRegistro( String Name, Object Value) 
    {
        data.anniadirElemento(Name, Value);
    }
	
	/**
	*	Número de columnas añadidas
	*@return int
	*/  
    public int count() 
    {
        return data.countElements();
    }
	
	/**
	*	Obtención del valor del elemento referido por una clave
	*@param key Clave del elemento buscado
	*@return Referencia al valor del elemento
	*/  
    public Object getValor(String key) 
    {
        return data.getHash().get(key);
    }
	
	/**
	* Obtención del valor del elemento referido por una clave
	*@param key Clave del elemento buscado
	*@return Referencia al valor del elemento referido por key
	*/  
   	public Object getValor(int key)
   	{
		// The int is boxed to an Integer key, so this does not find a value stored under a String
		// such as "1".
		return data.getHash().get(key);
   	}
	
	/**
	* Método de establecimiento del valor de un elemento
	*@param name Nombre del columna a cambiar
	*@param value Nuevo valor a modificar
	*/  
   	public void setValor(String name, Object value) 
   	{
		data.getHash().put(name,value);
		//el método PUT sobreescribe a la clave que sea igual
   	}
	
	/**
	*	Método de obtención de las claves de datos guardados en el registro.
	*@return Enumeration
	*/  
   	public Enumeration<Object> getClaves()
   	{
   		// Requires the backing map to be a Hashtable; any other map type fails this cast.
   		return ((Hashtable) data.getHash()).keys();
   	}
}
