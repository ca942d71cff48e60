package com.selbezo.Puente;

import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FileWriterAEAT;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.GestorPrincipal;
import com.selbezo.tipos.TipoDatosCampoValor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
*	TABLA MOTOR
*<br>En esta clase están representados los nodos que forman el árbol (motor) de tablas y datos.
*
*/
public final class TablaMotor
{
	/**
	*	Nombre de la tabla (campo identificativo de una tabla en BBDD)
	*/
	private String nombre;
	
	/**
     *	Nombre de la tabla padre
     */
    private String nombreTablaPadre = "";
	
	/**
	*	Nivel de la tabla (Campo ID en tabla de BBDD). Indica la profundida de la tabla en el árbol de tablas
	*/
	private int nivel; 

	/**
	*	Lista de tablas (nodos) que se encuentran en el 1er nivel posterior al actual (hijos del actual)
	*/
    private ListaTablaMotor relacionadas;

	/**
	*	Clave primaria del registro en la tabla que se está tratando
	*/
    private long claveActiva;              

	/**
	*	Clave primaria del registro en la tabla superior a la tratada (relación con foreign key o puntero)
	*/
	private long claveSuperior;
	
	/**
	* Referencia al nodo padre de este
	*/
	private TablaMotor ptrTablaPadre = null;

	private GestorPrincipal gp = null;
	
	private OrigenDatosMem memObj = null;

	/**
	*	Constructor por defecto
	*@param nombre Nombre de la tabla (nodo) a tratar
	*@param padre Referencia a la tabla (motor) padre
	*@param gp Gestor Principal de configuraciones
	*/
	public TablaMotor(String nombre, TablaMotor padre, GestorPrincipal gp)
	{
		this.gp = gp;
		// gp must be non-null and its "ClaseOrigenDatos" entry must be an OrigenDatosMem, or
		// construction fails. Every state, field, record and count call below is passed to this
		// object together with this node.
		this.memObj = (OrigenDatosMem)gp.getClass("ClaseOrigenDatos");
		this.claveActiva = 0;
		this.claveSuperior = 0;
		this.nombre = nombre;
		this.ptrTablaPadre = padre;
		this.nombreTablaPadre = "";
        this.relacionadas = new ListaTablaMotor();
        // The parent's name is copied once, so renaming the parent later does not update it here,
        // and getLocalizacion(TablaMotor) looks parents up by this copy. nivel is not set here and
        // stays 0 until setNivel.
        if (this.ptrTablaPadre != null)
    		this.nombreTablaPadre = padre.getNombre();
	}
	
	// ACCESO

	/**
	*	Método de acceso al nombre de la tabla (nodo). Campo nombre de tabla en BBDD
	*@return String
	*/
	public String getNombre(){return this.nombre;}

	/**
    *	Método de acceso al nombre de la tabla padre
    *@return String
    */
	public String getNombreTablaPadre(){return this.nombreTablaPadre;}

	/**
	*	Método de acceso al nivel de la tabla. Indica la profundida de la tabla en el árbol de tablas
	*@return int
	*/
	public int getNivel(){return this.nivel;}

	/**
	*	Método de acceso a la lista de tablas referenciadas
	*@return ListaTablaMotor
	*/
	public ListaTablaMotor getRelacionadas(){return this.relacionadas;}

	/**
	*	Método de establecimiento de una Lista de tablas (motor) relacionadas con m.
	*@param m Lista de tablas (motor) a anidar
	*@return void
	*	
	*/
	public void setRelacionadas(ListaTablaMotor m){this.relacionadas = m;}

	// GESTOR

	/**
	*	Método de establecimiento del campo nombre
	*@param m Valor del nombre de la tabla
	*@return void
	*	
	*/
	public void setNombre(String m){this.nombre = m;}
	
	/**
     *	Método de establecimiento del campo nombre padre
     *@param m Valor del nombre de la tabla padre
     *@return void
     *  
     */
	public void setNombreTablaPadre(String m){this.nombreTablaPadre = m;}

	/**
	*	Método de establecimiento del campo nivel
	*@param m Valor del campo nivel de la tabla
	*@return void
	*	
	*/
	public void setNivel(int m){this.nivel = m;}

   /**
	*	Obtención de referencia a una tabla del árbol (motor) por nombre buscado.
	*@param name Nombre de la tabla buscada
	*@return Referencia al motor buscado
	*/
	public TablaMotor getTablaMotor(String name)
	{
		if (name.equalsIgnoreCase(this.nombre)) return this;
		return this.relacionadas.getTablaMotor(name);
	}

   /**
	*	Obtención de referencia a una tabla del árbol (motor) por número buscado.
	*@return tab Referencia al motor buscado
	*@param tab Número de la tabla dentro del nivel actual (Tree)
	*/
	public TablaMotor getTablaMotor(Integer tab)
	{
		return this.relacionadas.getTablaMotor(tab);
	}

   /**
	*	Método de acceso al campo de clave que indica registro activo.
	*@return long Número del registro activo
	*/
	public long getClaveActiva()
	{
		return this.claveActiva;
	}
	
   /**
	*	Método de acceso al campo de clave superior
	*@return long 
	*/
	public long getClaveSuperior()
	{
		return this.claveSuperior;
	}

   /**
	*	Método de establecimiento de clave superior de este registro
	*@param newId Valor del identificador a establecer como ID superior
	*@return void 
	*/
	public void setClaveSuperior(long newId)
	{
		this.claveSuperior = newId;
	}

   /**
	*	Método de establecimiento de valor al campo Id activo seleccionado en el registro actual
	*@param newId Valor del identificador a establecer como ID activo
	*@return void 
	*/
	public void setClaveActiva(long newId)
	{
		// Negative keys are stored as 0, for example -5 becomes 0; setClaveSuperior does not
		// clamp.
		if(newId<0) newId = 0;
		this.claveActiva = newId;
	}

   /**
	*	Método de establecimiento de valor al campo "Estado" de una entrada del registro activo de la tabla (motor) actual 
	*@param nombreEntrada Nombre de la clave a establecer el estado
	*@param valorEstado Valor del estado a establecer (variable de valores)
	*@see #obtenerEstado
	*@return boolean Retorna True si puede establecer el estado en la clave referida.
	*/
	public boolean establecerEstado(String nombreEntrada, String valorEstado)
	{
		return this.memObj.establecerEstado(this,nombreEntrada,valorEstado);
	}
	
	/**
	 * Establecer el padre de este nodo en caso que exista
	 * @param padre Nodo padre
	 */
	public void setPtrTablaPadre(TablaMotor padre)
	{
		this.ptrTablaPadre = padre;
	}
	
	/**
	 * Iterar a partir de un nodo para obtener el nodo padre de éste
	 * @return Nodo padre
	 */
	public TablaMotor getPtrTablaPadre()
	{
		return this.ptrTablaPadre;
	}
	

   /**
	*	Método de recuperación de valor al campo "Estado" de una entrada del registro activo de la tabla (motor) actual 
	*@param nombreEntrada Nombre de la clave a buscar el estado
	*@see #establecerEstado
	*@return int Devuelve el estado de la entrada buscada
	*/
	public int obtenerEstado(String nombreEntrada)
	{
		return this.memObj.obtenerEstado(this, nombreEntrada);
	}
	
	/**
	* ACCESO A UN VALOR POR NOMBRE DE CAMPO
	*/
   /** 
	* Método de establecimiento de valor al campo "valor" de una entrada del registro activo de la tabla (motor) actual 
	*@param nombreEntrada Nombre de la clave a establecer el valor
	*@param nuevoValor Valor del dato a establecer (variable de valores)
	*@see #obtenerPartidaString
	*@return boolean Retorna True si puede establecer el dato en la clave refeida.
	*/	 
	public boolean establecerPartida(String nombreEntrada, String nuevoValor) 
	{
	 	return this.memObj.establecerPartida(this,nombreEntrada, nuevoValor);
	}
	
	/**
   * Método de recuperación de valor al campo "valor" de una entrada del registro activo de la tabla (motor) actual 
	*@param nombreEntrada Nombre de la clave a buscar el valor
	*@see #establecerPartida
	*@return String Devuelve el valor de la entrada buscada
	*/
	public String obtenerPartidaString(String nombreEntrada)
	{
		return this.memObj.obtenerPartidaString(this, nombreEntrada);
	}


	// PROCESOS DE LOS QUE ES RESPONSABLE EL NODO
	
	/**
	*	Método de cierre del árbol (motor) de tablas.
	*@return void
	*/
	public void cerrarTabla()
	{
		// Children are reset before this node. Every key 0 to count()-1 must hold a child, since
		// there is no null check here.
		for (int i = 0; i < this.relacionadas.count(); i++)
		{
			this.relacionadas.getTablaMotor(Integer.valueOf(i)).cerrarTabla();
		}
        this.claveSuperior = 0;   
        this.claveActiva = 0;
	}

	/**
	*	Método que devuelve ordenada la lista de partidas con su valor y estado para la tabla nodo
    *@param md Entradas del registro de la tabla motor actual.
	*@return String Lista ordenada de "nombre = valor (estado)"
	*/	
	private String ordenaCamposParaPrintTree(Map<String, TablaMotorEntrada> md)
	{
		try
		{
			List<String> lista = new ArrayList<String>();
			
			for (TablaMotorEntrada ele : md.values()) {
				lista.add(ele.getNombreEntrada() + " = " + ele.getValor() + " (" + ele.getEstado() + ")");
			}
			
			Collections.sort(lista);
			return lista.toString();
		}
		catch (Exception e)
		{
			return "Error al obtener campos";
		}
	}
	
	 /** Method prvPrintTree
     *The objective of this method is:  Hacer llamadas recursivas para obtener el listado de tablas
     * Input parameters:
     * @param line sangria para representar el nivel en el arbol actual
     * @param soloNombres si es true solo se sacan los nombres de las tablas
     * @return String 
     */
	private String prvPrintTree(String line, boolean soloNombres) throws ExceptionMotor
	{
		ListaTablaMotor lst;
		TablaMotor t1;
		String nomTemp="+TABLA     : "+this.nombre;
		int i=0;
		String ret = line+' ';
		// The '=' rule is one shorter than the title line. For nombre "X", the title "+TABLA     :
		// X" has 14 characters and the rule has 13.
		while(i < nomTemp.length()-1)
		{
			ret = ret + "=";
			i++;
		}
		
		ret = ret +'\n'+ line +nomTemp + '\n' + ret;
		ret = ret + line + " ID LOGICO : " + this.claveActiva+'\n';
		ret = ret + line + " IDINF     : " + this.claveSuperior+'\n';
		ret = ret + line + " DATOS     : " + "No disponible para este motor...\n";
		
		// Names-only mode drops the block built above and keeps ";name;" per node. With children
		// the result reads in preorder, for example ";A;;B;;C;".
		if(soloNombres == true) ret = ";"+this.nombre+";";

		if(this.relacionadas != null)
		{
			lst = relacionadas;
			
			for (i = 0; i < lst.count(); i++)
			{
				t1=(TablaMotor)lst.getTablaMotor(Integer.valueOf(i));
				if(t1 !=null) ret +=t1.prvPrintTree(line +"   ",soloNombres);
				
			}
		}
		return ret;
	}
	
	/** Method printTree
     *The objective of this method is:  devolver en texto el arbol de tablas
     * @return String 
     */
	public String printTree()
	{
		try
		{
			String plantilla="//////////////////////////////////////////////////////////\n";
			// Any exception from the recursive walk is turned into the error text instead of being
			// thrown.
			String ret=plantilla+"INFORMACIÓN NODO :\n"+prvPrintTree(" ",false)+"\n"+plantilla;
			return ret;
		}
		catch(Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return "¡¡¡ERROR!!!";
		}
		
	}
	
/** Method writeTree amplia al nodo actual.
     *El objetivos de este metodo es:  Escribe el information obtenido de printTree en un txt
     * @param filename      
     */
    public boolean writeTree(String filename)
    {
    	try
        {
            FileWriterAEAT out = new FileWriterAEAT(filename);
            String strInfo_Tree = this.printTree();
            String info = "";
            
            // The text is written line by line, split on '\n', and text after the last newline is
            // written at the end. Any exception gives false.
            for(int i =0; i<strInfo_Tree.length(); i++)
            {
            	if(strInfo_Tree.charAt(i) == '\n')
            	{
            		out.writeln(info);
            		info = "";
            	}
            	else
            	{
            		info +=  strInfo_Tree.charAt(i);
            	}
            } 
            
            if(info.length()>0) out.writeln(info);
            
            out.close();
            out=null;
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
	/**
	* The objective of this method is:  Obtener la lista de tablas del information en forma texto
	* @return String para serializar el arbol
	*/
	public String dameListaTablas()
	{
		try
		{
			return prvPrintTree("",true);
		}
		catch(Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return "";
		}
	}
	
	/**
	*	Obtenemos una copia superficial de los datos del registro actual de la tabla actual
	* @return Map<String, TablaMotorEntrada> copia.
	*/
	public Map<String, TablaMotorEntrada> rsDatosClone()
	{
	 // Shallow copy: the map is new but the TablaMotorEntrada objects are the live ones, so
	 // changing an entry through it changes the current record. Requires the store to return a
	 // HashMap.
	 return (Map<String, TablaMotorEntrada>) ((HashMap) getRsDatosReferencia()).clone();
	}
	
	/**
	*	Obtenemos una referencia a la clase que apunta a los datos actuales de rs
	*<br>no usar campos que no sean muy pequeños ya que se podria cargar la memoria si se guarda una copia.
	*<br>o ante la perdida por error de la conexion se desbaratan estas variables 
	*@return Map<String, TablaMotorEntrada> referencia
	*/
	public Map<String, TablaMotorEntrada> getRsDatosReferencia()
	{
		return this.memObj.obtenerRegistroFiltroEnPosicion(this);
	}
	
	/**
	*	Método de borrado de datos contenidos en el registro activo de la tabla actual.
	*@return boolean True si se pudo borrar los campos del registro, False si no se pudo.
	*/
	public boolean limpiaRegistro()
	{
		return this.memObj.limpiaRegistro(this);
	}

	/**
	*	duplicamos el rsDatos
	*<br>OJO si la tabla tiene muchos datos consume bastante ram por lo que mucho ojo
	*<br>si la cantidad de datos de una tabla es grande
	*@param origen Tabla a clonar
	*@return Map<String, TablaMotorEntrada> copia
	*/
	protected Map<String, TablaMotorEntrada> clonaRsDatos(Map<String, TablaMotorEntrada> origen)
	{
		try
		{
			if(origen==null) return null;
			Map<String, TablaMotorEntrada> dataTemp = new HashMap<String, TablaMotorEntrada>();
		
			TablaMotorEntrada masterEntranceFilter;
			TablaMotorEntrada nuevaEntrada;
			String nameMasterEntrance="";
			
	    	// The probe entry exists only for the checkNumeroParametrosParaClonar check. A failed
	    	// check throws and ends in null, the same result as a null origen.
	    	masterEntranceFilter = new TablaMotorEntrada("");
	    	Set<String> claves = origen.keySet();
			if(!masterEntranceFilter.checkNumeroParametrosParaClonar()) throw new ExceptionMotor("Error no puedo clonar rsDatos");
			
			
			for (String nombre : claves) {
				nameMasterEntrance = nombre;
				masterEntranceFilter = origen.get(nameMasterEntrance);
				// Only name, state and value go into each new entry.
				nuevaEntrada=new TablaMotorEntrada(masterEntranceFilter.getNombreEntrada());
        	    nuevaEntrada.setNombreEntrada(masterEntranceFilter.getNombreEntrada());
        	    nuevaEntrada.setEstado(masterEntranceFilter.getEstado());
        	    nuevaEntrada.setValor(masterEntranceFilter.getValor());
        	    dataTemp.put(nameMasterEntrance, nuevaEntrada);        	    
			}
			return dataTemp;
		}
		catch(Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}
	
	/**
	* Devuelve las claves activas desde la raíz hasta esta tabla separadas por '-'
	* @param arbolCompleto Árbol donde buscar las tablas padre
	* @return String Localización de la tabla
	*/
	public String getLocalizacion(TablaMotor arbolCompleto)
	{
		String strTextoParcial = "";
		
		if(this.getNombreTablaPadre() != null && this.getNombreTablaPadre().length() != 0)
		{
			// The parent is found by name in arbolCompleto, ignoring case, and it must be present
			// or this throws. Keys are joined root first, so root key 3 and this key 7 give "3-7".
			strTextoParcial = arbolCompleto.getTablaMotor(this.getNombreTablaPadre()).getLocalizacion(arbolCompleto) + '-' + this.getClaveActiva();
		}
		else
		{
			strTextoParcial = String.valueOf(this.getClaveActiva());
		}
		return strTextoParcial;
	}
	
   /**
	*	Método de acceso al numero de registros con los que la tabla actual
	*@return long Número de registros de la tabla
	*/
	public long getRecordCount()
	{
		return this.memObj.recordCount(this);
	}	
	
	/**
	* Devuelve una lista de elementos identificativos de la tabla y sus correspondientes valores activos 
	* (TablaMotorIterarPor nombre, ID)
	* @return List Lista de nombres 
	*/
	public List<TipoDatosCampoValor> getLocalizacion()
	{
		List<TipoDatosCampoValor> strnombresYClaves = new ArrayList<TipoDatosCampoValor>();
		
		try
		{
			TablaMotor nodoTemp=this;
			
			while(nodoTemp!=null)
			{
				// Follows parent references, not names, and inserts at 0 so the list reads from
				// the root down.
				strnombresYClaves.add(0,new TipoDatosCampoValor(nodoTemp.getNombre(), String.valueOf(nodoTemp.getClaveActiva())));
				nodoTemp=nodoTemp.getPtrTablaPadre();
			}
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
		}
		return strnombresYClaves; 
	}
	
	/**
	* Clonado reducido de la tabla 
	*<br>solo copia las claves activa y superior de esta tabla y de sus hijas
	* @return List ClonacionDatos
	*/
	public List<Object> lightClone()
	{
		try
		{
			// Layout is [claveActiva, claveSuperior, children], where children is null when there
			// are none, or else alternates child clone and child index. A node with keys 5 and 2
			// and one leaf at index 0 with keys 9 and 5 gives [5, 2, [[9, 5, null], 0]].
			List<Object> dataTemp = new ArrayList<Object>();
			dataTemp.add(Long.valueOf(this.getClaveActiva()));
			dataTemp.add(Long.valueOf(this.getClaveSuperior()));
			
			List<Object> semiRecur=null; 
			
			ListaTablaMotor tablaVecinos=this.getRelacionadas();
			for(int i=0; i<tablaVecinos.count(); i++)
			{
				TablaMotor temp=(TablaMotor)tablaVecinos.getTablaMotor(Integer.valueOf(i));
				if(temp!=null)
				{
					if(semiRecur==null) semiRecur = new ArrayList<Object>();
					semiRecur.add(temp.lightClone());
					semiRecur.add(Integer.valueOf(i));
				}
			}
			
			dataTemp.add(semiRecur);
			
			return dataTemp;
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);	
			return null;
		}
	}

	/**
	* Reconstruye la tabla a partir de un clon salvado con light clone
	* @param md clon de tabla anterior
	* @return boolean
	*/
	public boolean overwriteLightClone(List<Object> md)
	{
		try
		{
			this.setClaveActiva( ((Long)md.get(0)).longValue());
			this.setClaveSuperior( ((Long)md.get(1)).longValue());
			
			List<Object> tablaVecinas=(List<Object>)md.get(2);
			
			ListaTablaMotor lstVecinas=this.getRelacionadas();
			
			if(tablaVecinas!=null)
			{
				// Reads pairs in the layout of lightClone. Each index must name an existing child
				// here; otherwise the exception stops the walk and returns false, with the nodes
				// already visited left overwritten.
				for(int i=0; i<tablaVecinas.size()-1; i=i+2)
				{
					int j=((Integer)tablaVecinas.get(i+1)).intValue();
					lstVecinas.getTablaMotor(Integer.valueOf(j)).overwriteLightClone((List<Object>)tablaVecinas.get(i));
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
	
	// CLONE

	/**
	*	Método de clonación de un objeto. El árbol de tablas se clona también.
	*Importante saber que cl clona este nodo y todos sus  hijos
	*@return TablaMotor Referencia a este nodo con hijos incluidos
	*/
	@Override
	public TablaMotor clone() throws CloneNotSupportedException
	{
		try
		{
			// The top clone keeps the original's parent; only the cloned children are pointed at
			// their new parent below. Records held by the data store are not part of the clone,
			// only names, level and keys.
			TablaMotor clon = new TablaMotor(this.getNombre(), this.getPtrTablaPadre(), gp);
			clon.setClaveActiva(this.getClaveActiva());
			clon.setClaveSuperior(this.getClaveSuperior());
			clon.setNivel(this.getNivel());
			clon.setNombre(this.getNombre());
			clon.setNombreTablaPadre(this.getNombreTablaPadre());
			
			ListaTablaMotor t1=this.getRelacionadas();
			
			for (int i=0; i<t1.count(); i++)
			{
				TablaMotor t2=(TablaMotor)t1.getTablaMotor(Integer.valueOf(i));
				if(t2!=null)
				{
					if(clon.getRelacionadas()==null) clon.setRelacionadas(new ListaTablaMotor());
					// Children keep their index, so lightClone data taken from the original still
					// lines up with the clone.
					clon.getRelacionadas().setTablaMotor(t2.clone(), Integer.valueOf(i).intValue());
					clon.getRelacionadas().getTablaMotor(Integer.valueOf(i)).setPtrTablaPadre(clon);
					t2=null;
				}
			}
			return (clon);
		}
		catch(Exception e)
		{
			// Failures give null rather than CloneNotSupportedException.
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}

	@Override
	public String toString()
	{
		// Example: "A (ID 3 IDINF 1)".
		return this.getNombre()+" (ID "+this.getClaveActiva()+" IDINF "+this.getClaveSuperior()+")";
	}
}
