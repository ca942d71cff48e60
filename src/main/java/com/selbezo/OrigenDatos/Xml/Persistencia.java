package com.selbezo.OrigenDatos.Xml;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.OrigenDatos.mem.Tabla;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;
import com.selbezo.tipos.TipoDatosCampoPersistencia;
import com.selbezo.tipos.TipoDatosCampoValor;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.crimson.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
* Gestiona el modo en el que el origen
* de datos leera/escribira hacia/deste
* la auntica estructura de datos.
*/

public class Persistencia implements IPersistencia
{

	
  
    
    /**
     * Facilita la informacion en memoria
     * en la estructura indicada. Esta estructura
     * pudiera ser XML, acceso a BBDD o Memoria.
     * 
     * @param memoria Origen de los datos hacia algun lugar
     * @param configuracion Configuracion de la clase.
     * @param estructura	Estructura de almacenado
     * 
     * @return	Si se pueden volcar en memoria
     */
	public boolean establece(OrigenDatosMem memoria, IGestorConfiguracion configuracion, Object estructura)
    {
        
                Document molde=null;
        try
        {
        	// vaciamos la raiz actual
        	memoria.setRaiz(null);

        	// The root was cleared just above, so generaArbol sees a null current table and makes
        	// the first configured table element the root. A non-Document argument fails this cast
        	// and the method returns false. A null Document leaves the root null and returns true.
        	molde= (Document)estructura;

            if (molde!=null
                && !generaArbol(molde.getChildNodes(), memoria.getRaiz(), configuracion, memoria))
            {
            	// On a failed load the partly built tree is discarded and replaced by an empty
            	// root table, so callers never see a half-filled tree. The throw below then makes
            	// the method return false.
            	memoria.setRaiz(new Tabla(FuncionesUtiles.dameNombreTablaRaiz(configuracion), configuracion));
                
                throw new ExceptionMotor("No se pudo volcar XML sobre estructura");
            }   

            // olvidamos el dataset
            molde=null;
        }
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
            return false;
        }
        
        return true;
    }
    
    
    /**
    * Genera el arbol a partir de la estructura Xml fuente.
    * 
    *
    * @param cajaIteradores Caja de iteradores con el nombre del nodo
    * @param cajaTablaActual Caja de Tablas con la tabla actual del nodo
    * @param cajaConfiguracion Configuracion de la clase.
    * @param memoria	Origen de los datos volcados
    *
    * @return true si se ha volcado todo el arbol sin errores
    */
    protected boolean generaArbol(NodeList cajaIteradores,
                                  Tabla cajaTablaActual,
                                  IGestorConfiguracion cajaConfiguracion,
                                  OrigenDatosMem memoria)
    {
        String auxiliar=null;
        boolean retorno=true;
        Tabla obTablaActual=null;
        List arrayAtributos=null;
        TipoDatosCampoPersistencia elemento=null;
        
        try
        {
            for(int i=0; i < cajaIteradores.getLength(); i++)
            {
            	// Comprobamos si la tabla existe como tal.
                auxiliar=sacaTabla(cajaIteradores.item(i), cajaConfiguracion);
                
                if(auxiliar!=null)
        		{            
                    
                	// comprobamos si es nulo para dar de alta
                    if (cajaTablaActual==null)
                    {
                        cajaTablaActual= new Tabla(auxiliar, cajaConfiguracion);
                        obTablaActual=cajaTablaActual;

                        // asignamos en memoria la nueva raiz
                        memoria.setRaiz(cajaTablaActual);

                        retorno&=generaArbol(cajaIteradores.item(i).getChildNodes(),
                                             cajaTablaActual,
                                             cajaConfiguracion,
                                             memoria);
                    }
                    else
                    {
                    	// The key returned by addTablaHija is the only handle to the new child. It
                    	// is used both for the recursion and, through obTablaActual, for the
                    	// attributes below.
                    	long cuentaId=cajaTablaActual.addTablaHija(auxiliar);
                        obTablaActual=
                                        cajaTablaActual.getTablaHija(auxiliar, cuentaId);
                        
                        retorno&=generaArbol(cajaIteradores.item(i).getChildNodes(),
                        						cajaTablaActual.getTablaHija(auxiliar, cuentaId),
                        						cajaConfiguracion,
                        						memoria);
                    }
                    
                    
                    // generar estados y auxiliares para la tabla actual
                    arrayAtributos=dameListaAtributos
                    				(cajaIteradores.item(i).getAttributes());
                    
                    // Attributes are applied after the recursive call has loaded the child
                    // elements. An attribute therefore overrides a child element of the same name
                    // in the same table: with X="5" and <X>3</X>, X ends up as 5.
                    for(int a=0; a<arrayAtributos.size(); a++)
                    {
                        // Primero comprobamos si lo que queremos trata es un campo
                        // valido en la tabla
                        if (esCampo(((TipoDatosCampoValor)arrayAtributos.get(a)).getNombreCampo(),
                                cajaConfiguracion))
                        {
                            obTablaActual.establecerPartida
                                            (((TipoDatosCampoValor)arrayAtributos.get(a)).getNombreCampo(),
                                            ((TipoDatosCampoValor)arrayAtributos.get(a)).getValor());
                        }
                        else
                        {
                            FuncionesUtiles.muestraAviso
                                ("Atributo (" + arrayAtributos.get(a) +") de Tabla "+auxiliar+" no esperado, ¿posible error?");
                        }
                    }
                            
                    
            		// limpiamos auxiliar para no tratar la tabla como campo
                    auxiliar=null;
            	}
                else
                {
                    auxiliar=cajaIteradores.item(i).getNodeName().toUpperCase();
                }

                if (auxiliar!=null)
                {
                    // obtenemos el campo
                    elemento=getCampo(cajaIteradores.item(i),cajaConfiguracion);

                    // getCampo returns a default-constructed object for names that are not
                    // configured entries. This check relies on that object's field name being
                    // empty rather than null.
                    if (elemento.getNombreCampo().length()>0)
                    {
                         // Trataremos el campo 
                         if (!cajaTablaActual.establecerPartida(elemento.getNombreCampo(), elemento.getValor()))
                         {
                             FuncionesUtiles.muestraError
                                 ("Error al establecer Partida ("+auxiliar+"), ¿posible error?");
                         }
                         else
                         {
                             // vemos si hay atributos a la etiqueta para establecer
                             for(int a=0; a < elemento.getAtributos().size(); a++)
                             {
                                if (((TipoDatosCampoValor)elemento.getAtributos().get(a)).getNombreCampo()
                                       .equalsIgnoreCase("ESTADO"))
                                {
                                    // ESTADO, matched in any case, must be an integer. A
                                    // non-numeric value throws, which skips the remaining siblings
                                    // at this level and makes the call return false.
                                    cajaTablaActual.establecerEstado(elemento.getNombreCampo(),
                                            Integer.valueOf(((TipoDatosCampoValor)elemento.getAtributos().get(a)).getValor()));
                                }
                                else
                                {
                                    FuncionesUtiles.muestraAviso("Atributo (" +
                                            ((TipoDatosCampoValor)elemento.getAtributos().get(a)).getNombreCampo()+
                                            ") de entrada "+elemento.getNombreCampo()+" no esperado, ¿posible error?");
                                }
                             }

                         }
                    }
                    else
                    {
                        // An unknown element with children acts as a transparent wrapper, and its
                        // children load into the current table rather than a new one. Childless
                        // nodes, such as whitespace text between tags, only raise a warning.
                        if (cajaIteradores.item(i).getChildNodes().getLength() > 0)
                        {
                            retorno&=generaArbol(cajaIteradores.item(i).getChildNodes(),
                                                cajaTablaActual,
                                                cajaConfiguracion,
                                                memoria);
                        }
                        else
                        {
                            FuncionesUtiles.muestraAviso
                                (auxiliar+" en XML no es ni tabla ni campo, ¿posible error?");
                        }
                    }
                }
            }
            
        }
        catch(Exception e)
        {
            // An exception stops the loop at this level, but fields already set stay in memory
            // until establece replaces the root.
            FuncionesUtiles.muestraError(e);
            return false;
        }

        // Failures from child calls are ANDed in, so one bad subtree makes the result false while
        // its siblings are still loaded.
        return retorno;
    }



    /**
	* Saca el nombre de la tabla a partir del nodo
	*
	* @param caja Etiqueta con la tabla
	* @param cajaConfiguracion Documento de configuracion
	*
	* @return nombre de la tabla o null si entrada no encontrada
	*/

	protected String sacaTabla(Node caja, IGestorConfiguracion cajaConfiguracion)
	{

		try
		{
			// Tag names are upper-cased before the lookup, so <datos> and <DATOS> resolve to the
			// same table. Callers receive the upper-cased form.
			String auxiliar=caja.getNodeName().toUpperCase();

            if (cajaConfiguracion.getTabla(auxiliar)!=null)
            {
            	return auxiliar;
            }

			return null;
		}
		catch(Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}


    /**
	* Indica si el string pasado es una entrada de la configuracion
	*
	* @param caja Etiqueta con la entrada
	* @param cajaConfiguracion Documento de configuracion
	*
	* @return true si existe la entrada en la configuracion
	*/

	protected boolean esCampo(String caja, IGestorConfiguracion cajaConfiguracion)
	{
			String auxiliar=null;
	
	  		try
			{
				auxiliar=caja.toUpperCase();
				return (cajaConfiguracion
							.getEntrada(auxiliar)!=null);
		
			}
			catch(Exception e)
			{
				FuncionesUtiles.muestraError(e);
				return false;
			}
	}
    

    /**
	* Coge la información del campo y la valida con la que hay en configuración
	* @param caja Etiqueta con la entrada
	* @param cajaConfiguracion Documento de configuracion
	*
	* @return el campo cogido del arbol XML
	*/

	protected TipoDatosCampoPersistencia getCampo(Node caja, IGestorConfiguracion cajaConfiguracion)
	{

		String auxiliar=null;
		String valor=null;
        TipoDatosCampoPersistencia campo;

		try
		{
			// Comprobamos que es un campo
			auxiliar=caja.getNodeName().toUpperCase();
            campo =new TipoDatosCampoPersistencia();

			if (cajaConfiguracion.getEntrada(auxiliar)==null)
			{
				return new TipoDatosCampoPersistencia();
			}

            // obtenemos información de valor
            valor=caja.getNodeValue();

            // si el nodo no tiene valor propio se toma el de su primer hijo
            if (valor==null)
            {
                try
                {
                    // DOM gives element nodes a null node value, so the text is read from the
                    // first child only. An empty element has no child, so this lookup throws and
                    // the value stays null. A first child that is itself an element, as in
                    // <X><Y/></X>, also leaves it null.
                    valor=caja.getChildNodes().item(0).getNodeValue();
                }
                catch (Exception NPEx){}
            }



            // establecemos las atribuciones de la propiedad
            campo.setNombreCampo(""+caja.getNodeName().toUpperCase());

            if (valor==null)
            {
                // An element with no text, such as <X/>, takes the configured initial value rather
                // than an empty string.
                campo.setValor(cajaConfiguracion.getEntrada(auxiliar).getValorInicial());
            }
            else
            {
            	campo.setValor(valor);
            }


            campo.setAtributos(dameListaAtributos(caja.getAttributes()));
            
            return campo;
		}
		catch(Exception e)
		{

			FuncionesUtiles.muestraError(e);
			return new TipoDatosCampoPersistencia();
		}
	}

    
    
    /**
	* Obtiene en array list los distintos atributos del nodo que se le pasa
	* @param caja sacar atributos.
	* @return lista de atributos con su nombre y valor
	*/

    protected List<TipoDatosCampoValor> dameListaAtributos(NamedNodeMap caja)
    {
        List<TipoDatosCampoValor> datos;

        try
        {
            
            // This never returns null. Non-element nodes have no attribute map, and that case
            // throws below and yields an empty list plus a logged error.
            datos=new ArrayList<TipoDatosCampoValor>();

            for(int t=0; t < caja.getLength(); t++)
            {
                datos.add
                	(new TipoDatosCampoValor(
                           caja.item(t).getNodeName()
                         , caja.item(t).getNodeValue()));
            }
            
            return datos;
        }
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
            return new ArrayList<TipoDatosCampoValor>();
        }

    }


    /**
     * Facilita la informacion en memoria
     * en la estructura indicada. Esta estructura
     * pudiera ser XML, acceso a BBDD o Memoria.
     * 
     * @param motor	El motor que deseamos.
     *
     * @return la estructura en forma externa realizda
     */
    public Object obtener(IMotor motor)
    {
        Document paquete;
        Document documento;
        IGestorConfiguracion gestorConfiguracion;
        OrigenDatosMem memoria;
        try
        {
        	paquete=null;
            
        	// A motor that is not an IMotorGestionFicheros, or whose data source is not an
        	// OrigenDatosMem, fails the cast and yields null.
        	gestorConfiguracion=((IMotorGestionFicheros)motor).getGestorConfiguracion();
        	memoria=(OrigenDatosMem)
        	    ((IPuenteOperacionesConDatos)
        	    	((IMotorGestionFicheros)motor).getPuenteDatos())
        	    		        	.getOrigenDatos();
        	
        	// The empty document exists because DOM elements can only be inserted into the
        	// Document that created them. Its placeholder root is then swapped for the node built
        	// from memory, which is named after the root table.
        	documento=dameXMLVacioParaMotor(FuncionesUtiles.dameNombreTablaRaiz(gestorConfiguracion));
        	
        	// anade contenido al XML
        	paquete=documento;
        	paquete.replaceChild(creaNodo( gestorConfiguracion, memoria, 
        								   paquete, memoria.getRaiz(),
        								   paquete.getFirstChild()), 
        								   paquete.getFirstChild());
            
            // devolvemos el DOM
            return paquete;
        }
        catch(Exception e)
        {
            FuncionesUtiles.muestraError(e);
            return null;
        }
        
    }
    
    
    /**
     * Funcion para comparar dos valores
     * teniendo en cuenta el tipo de dato con el que se compara.
     * @param valor		Es el valor actual.
     * @param elOtro	Es el valor sobre el que se compara.
     * @param tipoDato	Tipo de dato de los valores
     * 
     * @return		True si es igual
     */
    protected boolean iguales(String valor, String elOtro, String tipoDato)
    {
    	try
    	{
    		// DOBLE and BIGDECIMAL compare numerically, so "1.50" equals "1.5". Text that does not
    		// parse falls back to a case-insensitive comparison in the catch. That fallback
    		// dereferences valor outside the try, so valor must not be null.
    		if (tipoDato.equalsIgnoreCase("DOBLE") || tipoDato.equalsIgnoreCase("BIGDECIMAL"))
    		{
    			return (Double.parseDouble(valor)==Double.parseDouble(elOtro));
    		}
    		else
    		{
    			return valor.equalsIgnoreCase(elOtro);
    		}
    	}
    	catch (Exception e)
    	{
    		FuncionesUtiles.muestraAviso(e);
    		return valor.equalsIgnoreCase(elOtro);
    	}
    }
    
    
    
    
    /**
     * Genera el nodo XML de la tabla indicada, con los campos
     * que difieren de su valor o estado inicial y sus tablas hijas.
     * 
     * @param configuracion		La configuración de la tabla.
     * @param memoria	        La estructura de datos.
     * @param paquete	        La estructura del dom.
     * @param cajaTabla         Caja con la tabla actual.
     * @param cajaNodoPadre		A partir de esté se genera el nuevo nodo.
     * 
     * @return	El nodo generado o null si algo ha fallado
     */
    protected Node creaNodo(IGestorConfiguracion configuracion, OrigenDatosMem memoria,
    							   Document paquete, Tabla cajaTabla, Node cajaNodoPadre)
    {
    	Node cajaNodo;
    	Node cajaSubNodo;
        Node cajaTextoDeNodo;
    	Set<String> cajaSet;
        Iterator<String> cajaSetIt;
    	String hita;
    	TablaMotorEntrada cajaEntrada;
    	List cajaArrayMapaTablas;
    	RegEntrada cajaEntradaMetaBBDD;
    	
    	
    	try
    	{
	    	cajaSubNodo=null;
	    	
	    	// Crea nodo de tabla
	    	cajaNodo=paquete.createElement(cajaTabla.getTabla());
	    		    		    	
	    	cajaSet=(Set<String>)(Set)cajaTabla.getRegistro().keySet();            	
	        cajaSetIt=cajaSet.iterator();
	        cajaSubNodo=null;
	        
	        hita="";
	        while(cajaSetIt.hasNext() )
	        {
	        	// Proyectamos en String la clave de acceso a los campos de la fila.
            	hita=cajaSetIt.next().toString();
            	cajaEntrada=((TablaMotorEntrada)cajaTabla.getRegistro().get(hita));
            	
            	// no escribimos ID
            	if (!hita.equalsIgnoreCase("ID") && !hita.equalsIgnoreCase("IDINF"))
            	{

            		// ID and IDINF are never written. Every other key needs a configuration entry,
            		// and a missing one throws here, making this node null.
            		cajaEntradaMetaBBDD=configuracion.getEntrada(hita);
            	
	            	// Hay valor distinto hay que escribir
	            	if (!iguales(cajaEntradaMetaBBDD.getValorInicial(),
	            				cajaEntrada.getValor().toString(),
	            				cajaEntradaMetaBBDD.getTipoDato()) ||
	            	   (cajaEntradaMetaBBDD.getEstadoInicial()!=Integer.parseInt(cajaEntrada.getEstado().toString()))
						)
	            	{
	            		// Only fields whose value or state differs from the configured initial
	            		// ones are written. With initial value "0" of type DOBLE and stored value
	            		// 0.0 in the initial state, no element is written. A changed state writes
	            		// the element and its ESTADO attribute even if the value is unchanged.
	            		cajaSubNodo=
	            			paquete.createElement(hita);
	            		
	            		// tenemos estado distinto lo estableceremos
	            		if (cajaEntradaMetaBBDD.getEstadoInicial()!=
	            			Integer.parseInt(cajaEntrada.getEstado().toString()))
                        {
                            ((Element)cajaSubNodo)
                                .setAttribute("ESTADO",cajaEntrada.getEstado().toString());
                        }
	            		
                        // information in String
	            		cajaTextoDeNodo=paquete.createTextNode(cajaEntrada.getValor().toString());
                        
	            		// add the information
                        cajaSubNodo.appendChild(cajaTextoDeNodo);
	            		
	            		// lo añadimos
	            		cajaNodo.appendChild(cajaSubNodo);
	            	
	            		// desentendernos
	            		cajaSubNodo=null;
	            	} 
            	}
	        }	
	        
	        cajaArrayMapaTablas=cajaTabla.getTablasHijas();
	
	        // ahora tratamos las tablas hijas contenidas
	        for(int j=0; j<cajaArrayMapaTablas.size(); j++)
	        {
	        	cajaNodo.appendChild(
	        	    creaNodo(configuracion, memoria, 
	        	    	 	  paquete,(Tabla)cajaArrayMapaTablas.get(j),cajaNodo));

	        	// nos desentendemos
	        	cajaTextoDeNodo=null;
	        }
	        
	        return cajaNodo;
    	}
    	catch (Exception e)
    	{
    		FuncionesUtiles.muestraError(e);
    		return null;
    	}
    }
    
    
    /**
	* Creamos la estructura XML que necesita el motor
	*
	* @param raiz 		Tabla raiz a la que anadir nodo root
	*
	* @return el DOM generado
	*/
    
	protected Document dameXMLVacioParaMotor(String raiz)
	{
		String encoding="ISO-8859-1";
        String formato;
        
        
        InputSource toXMLStream;
        Document entrada;
        
        toXMLStream=null;
		entrada=null;        
	     
		try
		{
            

	        // raiz is inserted unescaped, so it must be a valid XML element name or parsing fails.
	        formato=  "<?xml version=\""+"1.0"+"\" "
	            +"encoding=\"iso-8859-1\""
	            +"?>"
	            +  "<"+raiz+">"
	            +  "</"+raiz+">";   


	
			// Bytes are encoded and decoded with the same ISO-8859-1 charset the declaration
			// names. Characters outside it become '?' and break the element name. If this step
			// fails, toXMLStream stays null and the parse below returns null.
			toXMLStream = new InputSource(
			    new InputStreamReader(
			        new ByteArrayInputStream(formato.getBytes(encoding))   
			       ,Charset.forName(encoding)));
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
		}

		try
		{
			// parseamos el XML vacio
			entrada=new DocumentBuilderFactoryImpl().newDocumentBuilder().parse(toXMLStream);
            return entrada;
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}    
        
    



};
