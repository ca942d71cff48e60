package es.selbezo.paiv.componentes;

import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.tipos.TipoDatosRegistro;

import es.selbezo.paiv.aplicacion.FrameApp;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

/**
 *  Clase que gestiona una tabla del motor, es un Gestor de componentes
 *
 */
public final class AEATGestorConMotor 
		extends AEATgestorComponentes {

	/**
	 * Shared by every instance, so setting it affects all gestores at once. This class only stores
	 * the flag.
	 */
	private static boolean logTrazaCambioMotores = false;
	
	/** Indica si se saca una traza cuando se cambian de motores 
	 * @return devuelve el flag
	 */
	public static boolean isLogTrazaCambioMotores() {
		return logTrazaCambioMotores;
	}

	/** Indica si se saca una traza cuando se cambian de motores 
	 * @param pLogTrazaCambioMotores 
	 */
	public static void setLogTrazaCambioMotores(boolean pLogTrazaCambioMotores) {
		logTrazaCambioMotores = pLogTrazaCambioMotores;
	}

	private boolean		bErrorGestorConMotor        = false;
	private boolean		bTieneContenidoGestorConMotor   = false;
	
	private String			mTabla		        = null;
	/**
	 * Entry names that compruebaNueva skips when deciding whether the last record has content. It
	 * starts with "ID" and grows only through annadirIdNoNueva, which ignores null and empty ids.
	 */
	private Set<Object>		mIdsNoNueva         = new HashSet<Object>()
	{
		static final long serialVersionUID = 0l;
		
		{
			add("ID"); 
		}
	};
	
	// Ordenacion de registros
	private String	partidaOrden				= null;
	
	/**
	 * Set by ordenar. arrayNormal keeps record order and arrayOrdenado is descending with nulls
	 * last. Both are fixed-size views from Arrays.asList, so add and remove throw on them.
	 */
	private List<Double>	arrayOrdenado		= null;
	private List<Double>	arrayNormal			= null;
	/**
	 * arrayOrdenadoANormal.get(i) is the record index of the i-th sorted value.
	 * arrayNormalAOrdenado.get(i) is the sorted index of record i.
	 */
	private ArrayList<Integer>		arrayOrdenadoANormal	= null;
	private ArrayList<Integer>		arrayNormalAOrdenado	= null;

	
	/**
	 * Nombre de la tabla que se esta gestionando.
	 */	
	@Override
	public String fuente() {
		return mTabla;
	}
	
	/**
	 * Añade la variable indicada al conjunto de variables que no activan el
	 * boton de nueva
	 * @param id identificador de la variable
	 */
	@Override
	public void annadirIdNoNueva(String id) {
		// Se añaden los identificadores de aquellas variables que a la hora de
		// hacer comprobaciones las ignoraremos y se las consideraremos como que
		// no tienen contenido (en concreto a la nueva para decidir si se hay que
		// crear una nueva ó se intenta devolver un registro vacio)
		if (id != null && id.length() > 0) {
			mIdsNoNueva.add(id);
		}
	}
	
	/**
	 * Accede al valor del componente del gestor indicado.
	 * @param indice indice donde está el componente del gestor.
	 * @return Objeto con el valor del componente. Si es una fecha devuelve un objeto date.
	 */
	@Override
	public Object valorAct(final int indice) {
		return componente(indice).valorAct();
	}

	/**
	 * Devuelve el valor algún valor actual o de posiciones alejadas en la
	 * gestión realiza por el motor.
	 * @param indice indice donde está el componente que se va a consultar
	 * @param posicionRel de la posición del valor en relación con la posición
	 *        actual (en cuanto a la navegación sobre el motor)
	 * @return el valor del resultado o null en caso de haber error o no estar
	 *         definido ese indice
	 */
	@Override
	public String valorAct(
		final int indice, 
		final int posicionRel) {
		// posicionRel is passed straight to cogerValorDelMotor as the record number. Any
		// exception, including a bad indice, gives null.
		final IMotor m = dameMotorGeneral();
		
		try {
			final String nltabla = componente(indice).cogerTabla();
			return cogerValorDelMotor(m, nltabla, componente(indice).cogerCampo(), posicionRel);
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * Devuelve el valor de un determinado campo del motor en un determinado
	 * registro.
	 * @param motor objeto donde está contenida la gestión de motor (reglas y eventos)
	 * @param nltabla tabla del campo que se quiere obtener
	 * @param nlcampo campo que se quiere obtener
	 * @param registro registro donde buscar el registro
	 * @return el valor en ese registro o null si se produce algún error
	 */
	public static String cogerValorDelMotor(
		final IMotor motor,
		final String nltabla,
		final String nlcampo,
		final int registro) {
		// The first entry whose name matches nlcampo, ignoring case, wins. The method returns null
		// when no entry matches, and a non-String value throws ClassCastException.
		final List<TipoDatosRegistro> aldatos = 
			motor.obtenerRegistroTabla(nltabla, registro);
		String dato = null;
		for (int k = 0; k < aldatos.size(); k++) {
			if (nlcampo.equalsIgnoreCase(
				((TipoDatosRegistro) aldatos.get(k)).getNombreEntrada())) {
				dato = (String) ((TipoDatosRegistro) aldatos.get(k)).getValor();
				break;
			}
		}
		return dato;
	}
	
	/**
	 * Devuelve el valor algún valor actual o de posiciones alejadas en la
	 * gestión realizada por el motor de un campo no contemplado en el gestor.
	 * @param campo que se quiere obtener
	 * @param posicionRel posición del valor en relación con la posición
	 *        actual (en cuanto a la navegación sobre el motor)
	 * @return el valor del resultado o null en caso de haber error o no estar
	 *         definido ese indice
	 */
	@Override
	public String valorAct(
		final String campo, 
		final int posicionRel) {
		final IMotor m = dameMotorGeneral();
		// Guardamos la clave a la que se nos solicita resolvernos a nosotros
		final long clavePrevia = m.obtenerClaveActiva(mTabla);
		m.saveMotorStatus();
		// Marca si se hiciera el salvado del estado del motor.
		boolean bSaved = true;
		try {
			m.move(mTabla, clavePrevia + posicionRel);
			String cRet = m.obtenerPartidaString(campo);
			m.loadMotorStatus();
			bSaved = false;
			// Nos volvemos al registro que nos reclamó que fuésemos
			m.move(mTabla, clavePrevia);
			return cRet;
		} catch( final Exception e) {
			if(bSaved) {
				m.loadMotorStatus();
			}
			// Nos volvemos al registro que nos reclamó que fuésemos
			m.move(mTabla, clavePrevia);
		}
		return null;
	}

	
	/**
	 * Accede al nombre del componente seleccionando acorde al indice pasado
	 * @param indice indice donde está el componente del gestor.
	 * @return el nombre del componente seleccionando, null si hubiera problemas
         *	con el indice
	 */
	@Override
	public String nombre(final int indice) {
		return componente(indice).nombre();
	}
	
	
	/** 
	 * Asigna el contenedor e inicializa cada componente que gestiona.
	 * @param cnt El contenedor que contiene los componentes a inicializar
	 * @return booleano indicando si todo fue OK con cada uno de los componentes
	 */
	@Override
	public boolean contenedor(
		final Container cnt) {
		// definicion runs after super.contenedor and applies to whatever connectors the list then
		// holds. Its outcome does not change b.
		final boolean b = super.contenedor(cnt);
        definicion();
		return b;
	}
	
	/**
	 * Dame el motor del general.
	 * @return El motor que se usará para ir haciendo las reglas de los campos.
	 */
	public static IMotor dameMotorGeneral() {
		return FrameApp.getInstanciaApp().getMotorReglas();
	}
	
	
	/** 
	 * Incluye un objeto para que se comporte como un conector.
	 * @param comp Objeto que se convertirá en un conector.
	 * @return true si el conector fue añadido y false en caso contrario.
	 */
	@Override
	public boolean incluir(final Component comp) {
		AEATConectoresMotor ac = null;
		try {
			ac = AEATFactoriaDeConectores.generarConectorMotor(comp);
			
			// Components without a name are rejected, because definicion uses the name as the
			// motor field. Factory exceptions also give false.
			if (ac == null || comp.getName() == null) {
				return false;
			}
			
			return getmListacomponentes().add(ac);
		} catch (final Exception exx) {
			return false;
		}
	}
	
	/**
	 * Metodo obsoleto: solo marca la llamada como obsoleta.
	 * @param raiz nodo raiz de la estructura XML.
	 */
	public void definicionXML(String raiz) {
		AEATHerramientas.marcarObsoleta();
	}
	
    /** 
     * Pone la tabla en todos los componentes.Utiliza la tabla que tiene el gestor
     * Pero como que el puesto a capon ponemos ademas el nombre del componente 
     * como el del campo.
     */
    public void definicion() {
        // Each component's field becomes its name and its table becomes mTabla. definicionMotor
        // does the same with another table but leaves mTabla unchanged, so a later definicion
        // reverts to mTabla.
        for (int i=0;i<getmListacomponentes().size();i++) {
            componente(i).ponerCampo(componente(i).nombre());
            componente(i).ponerTabla(mTabla);
        }
    }
	
    /** 
     * Pone en todos los componentes la tabla que le pasamos
     * Pero como que el puesto a capon ponemos ademas el nombre del componente 
     * como el del campo.
     * 
     * @param tabla Que ponemos en todos los componentes definidos en el gestor.
     */
    public void definicionMotor(String tabla) {
        for (int i=0;i<getmListacomponentes().size();i++) {
            componente(i).ponerTabla(tabla);
            componente(i).ponerCampo(componente(i).nombre());
        }
    }

	/**
	 * Accede a un componente específico
	 * @param indice indice donde está el componente
	 * @return El conector seleccionado
	 */
	protected AEATConectoresMotor componente(final int indice) {
		return (AEATConectoresMotor) getmListacomponentes().get(indice);
	}	
	
	
    /** 
     * Rellena los componentes con los datos del registro activo del motor,
     * proporcionando un error si hubiera problemas de refresco.
     * 
     * @return booleano indicando si todo fue OK con cada uno de los componentes
     */
	@Override
	public boolean cargar() {
		boolean resul = true;
		final IMotor m = dameMotorGeneral();	
		bTieneContenidoGestorConMotor = false;
		// Every component is refreshed even after one fails. Only AEATExcepcionCon is caught;
		// other exceptions propagate and leave the error flag untouched.
		for (int i=0;i<getmListacomponentes().size();i++) {
			try {
				final boolean bret = componente(i).aComponente(m);
				// cogerCampo is read only when bret is true. Fields starting with "OCURRE_" never
				// count as content.
				if (!bTieneContenidoGestorConMotor 
					&& bret
					&& !componente(i).cogerCampo().startsWith("OCURRE_")) {
					//bTieneContenidoGestorConMotor sera cierto
					//solo si encuentra un componente que tenga contenido
					//ponemos el filtro de OCURRE_ para que no cuente 
					//los insertados por la herramienta no lo consideremos
					bTieneContenidoGestorConMotor = bret;
				}
			} catch (final AEATExcepcionCon exx) {
				resul = false;	
			}
		}
		if (!resul)  {
			bErrorGestorConMotor = true;
		}else {
			bErrorGestorConMotor = false;
		}
		return (resul);
	}
	
	/** 
	 * Constructor al que se le pasa el nombre de la tabla donde están
	 * los datos.
	 * 
	 * @param tabla tabla del motor sobre donde se van a recuperar o añadir
	 * los datos
	 */
	public AEATGestorConMotor(final String tabla) {
		mTabla = tabla;
	}
	
	/**
	 * Function para saber si el registro es nuevo
	 * @param datos valor de los datos a comprobar
	 * @return true si el registro es nuevo, en caso contrario false
	 */
	private boolean compruebaNueva(List<TipoDatosRegistro> datos) {
// ?? Se debería comprobar antes si las nuevas se deben crear (y si hay algo
// en alguno de sus campos) o si se debe cargar la última o una nueva teniendo
// la mima casuistica?
		for (int jj = 0; jj < datos.size(); jj++) {
			// Returns true at the first entry with content: a nonzero Doble or Entero, or a
			// non-empty string type. Other types are ignored. Double.compare(0, -0.0) is not 0, so
			// -0.0 counts as content. A non-numeric value throws NumberFormatException to the
			// caller.
			final String nombre = datos.get(jj).getNombreEntrada();
			if (mIdsNoNueva.contains(nombre)) {
				continue;
			}
			final String tipo = datos.get(jj).getTipoDato();
			// "Doble" is compared with case, while the other type names ignore case.
			if (tipo.equals("Doble")) {
				final Double datoDoble = Double
						.valueOf(datos.get(jj).getValor().toString());
				if (datoDoble != null 
					&& Double.compare(0, datoDoble.doubleValue()) != 0
					&& !nombre.startsWith("NUMACT")) {
					return true;
				}
			}
			else if (tipo.equalsIgnoreCase("Entero")) {
				final Integer datoEntero = Integer.parseInt(datos.get(jj)
						.getValor().toString());
				if (datoEntero != null 
					&& datoEntero.intValue() != 0 
					&& !nombre.equals("IDINF")
					&& !nombre.equals("ID")) {
					return true;
				}
			}
			else if (tipo.equalsIgnoreCase("Cadena")
					|| tipo.equalsIgnoreCase("Alfabetico")
					|| tipo.equalsIgnoreCase("Fecha")
					|| tipo.equalsIgnoreCase("CadNum")
					|| tipo.equalsIgnoreCase("CadNum2"))
			{
				final String dato = datos.get(jj).getValor().toString();
				if (dato != null 
					&& dato.length() > 0
					&& !nombre.startsWith("NUMACT")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Marcamos como nueva y refrescamos la visualizacion.
	 * @return booleano indicando si se va a marcar como nuevo.
	 */
	@Override
	public boolean nueva() {
		
		final IMotor m = dameMotorGeneral();	
		
				
		//cogemos todos los componentes (añadidos) de ese gestor
		m.moveLast(mTabla);
		final List<TipoDatosRegistro> alrt = m.obtenerRegistroTabla(mTabla);

		boolean nueva = true;
		
		if (alrt.size() == 0) {
			// Si no había registro entonces no tenemos nada que copiar (seguimos
			// con el tema aunque no tengamos idea de cómo se propaga el motor en
			// el momento que intenta acceder o hacer un move si no hay ninguno)
			nueva = false;
		} else {
			// Miramos si hay que hacer un nuevo
			nueva = compruebaNueva(alrt);
			
			//Si tenemos ya creados mas registros que el atributo gestorConMotorMax
			//No se crea ninguno mas
			if(getmMaximo() != 0) {
				if (m.recordCount(mTabla) >= getmMaximo()) {
					nueva = false;
				}
			}
		}

		
		
		
		final boolean ret;
		
		if (nueva) {
			m.anniadirRegistro(mTabla);
			m.moveLast(mTabla);
			ret = true;
		} else {
			//nos posicionamos en el ultimo registro
			final int ultima = cuantas();
			// irA already calls cargar, and the cargar below runs in both branches. Returns true
			// only when a record was appended.
			this.irA(ultima);
			ret = false;
		}
		//siempre tendremos un registro añadido si no lo esta
		cargar();
		return ret;
	}

	/** 
	 * Borra el registro activo.
	 * 
	 * @param doc no se usa
	 * @return boolean Devuelve true si el borrado ha sido exitoso o false si 
	 * estuviera en blanco o huviera error.
	 */
	public boolean borrar(final Document doc) {
		//llama al metodo que va a borrar
		return borrar();
	}
	
	/**
	 * Borra el registro activo, refresca y mueve el foco
	 * del registro hasta la primera posicion.
	 * @return booleano indicado si se efectuó el borrado.
	 */
	@Override
	public boolean borrar() {
		
		final IMotor m = dameMotorGeneral();
		
		//borramos el tegistro activo
		final long id = m.borrarRegistro(mTabla);
		// Moves to record 1 whether or not the delete succeeded.
		this.irA(1);
		
		//id > 0 -> borramos registro
		if (id > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Devuelve la clave del registro activo de la tabla.
	 * @return devuelve el valor de la posicion del valor
	 */
	@Override
	public int posicion() {
		final IMotor m = dameMotorGeneral();
		// The long key is cast to int, so keys beyond the int range wrap.
		return (int) m.obtenerClaveActiva(mTabla);
	}
	
	/**
	 * Buscamos el registro del motor pasado como parametro, refresca y nos
	 * posicionamos en dicho valor.
	 * @param cual numero o indice de registro a buscar
	 * @return booleano indicando si lo encontro o no.
	 */
	@Override
	public boolean irA(final int cual) {
		long ret = -1;
		final IMotor m = dameMotorGeneral();
		
		ret = m.move(mTabla, cual);
		this.cargar();
	
		// True only when the motor lands exactly on cual. cargar runs either way.
		if (ret == cual)
			return true;
		else
			return false;
	}
	
	/**
	 * Avanzamos de registro, refresca 
	 * y devuelve nos devuelve el registro activo.
	 * @param doc no se usa
	 * @return devuelve el registro posicionado
	 */
	public int avanzar(final Document doc) {
		return avanzar();
	}
	
	/**
	 * Retrocedemos de registro, refresca 
	 * y devuelve nos devuelve el registro activo.
	 * @param doc no se usa
	 * @return devuelve el registro posicionado
	 */
	public int retroceder(final Document doc) {
		return retroceder();
	}
	
	/** 
	 * Avanzamos de registro, refresca 
	 * y devuelve nos devuelve el registro activo.
	 * @return Registro posicionado.
	 */
	@Override
	public int avanzar() {
		
		final IMotor m = dameMotorGeneral();
		
		final long pos = m.moveNext(mTabla);
		this.cargar();
		return (int) pos;
	}
	
	/** 
	 * Funcion para saber si existe un registro pasado como parametro-
	 * @param cual registro propocionado a consultar si existe.
	 * @return booleano si existe o no ese registro.
	 */
	@Override
	public boolean hay (final int cual) {
		final IMotor m = dameMotorGeneral();		
		// Any cual up to recordCount counts as existing, including 0 and negatives.
		if (m.recordCount(mTabla) >= cual)
			return true;
		else
			return false;
	}
	
	/** 
	 * Funcion para saber si existe un registro.
	 * @param doc no se usa
	 * @param cual registro a comprobar si existe
	 * @return true si existe el registro 
	 */
	public boolean hay(final Document doc, final int cual) {
		return hay(cual);
	}

	
	/** 
	 * Retrocedemos de registro, refresca 
	 * y devuelve nos devuelve el registro activo.
	 * @return devolvemos: Registro que estaría posicionado.
	 */
	@Override
	public int retroceder() {
		final IMotor m = dameMotorGeneral();
		final long pos = m.movePrevious(mTabla);
		this.cargar();
		
		return (int) pos;
	}


	
	/** 
	 * Metodo obsoleto: marca la llamada como obsoleta y carga los componentes.
	 * 
	 * @param doc no se usa
	 * @return booleano indicando si todo fue OK con cada uno de los componentes
	 */
	public boolean cargar(final Document doc) {
		AEATHerramientas.marcarObsoleta();
		return cargar();
	}
	
	/**
	 * Cuantos registros hay.
	 * @return el total de registros que tiene el motor sobre esa tabla
	 */
	@Override
	public int cuantas() {
		return (int) dameMotorGeneral().recordCount(mTabla);
	}
	
	/**
	 * Nos devuelve el error para cada gestor si lo hubiera en el cargar
	 * @return true: error al hacer el cargar() false: no hubo problemas.
	 */
	@Override
	public boolean getError() {
		return bErrorGestorConMotor;
	}
	
	/**
	 * Nos devuelve el si alguno de los componentes tienen 
	 * contenido
	 * @return true o false segun tenga o no contenido alguno de los componentes
	 */
	@Override
	public boolean tieneContenido() {
		return bTieneContenidoGestorConMotor;
	}	
	
	/**
	 * Ordena los registros de una tabla por una partida concreta
	 * ALERTA LA TABLA A LA QUE PERTENECE LA PARTIDA TIENE QUE SER IGUAL AL GESTOR paiv
	 * @param partidaAOrdenar con la que se quiere ordenar
	 */
	public void ordenarSegun(final String partidaAOrdenar){
		// partidaOrden is set first and reset to null if the entry is unknown or its table differs
		// from mTabla, compared ignoring case. No ordering is computed here; ordenar does that.
		this.partidaOrden = partidaAOrdenar;
		
		//comprobar que la partida existe y que su tabla es igual que mTabla
		IMotor m = dameMotorGeneral();
		RegEntrada car = m.obtenerCaracteristicasPartida(partidaOrden);
		
		if(car == null){
			partidaOrden = null;
			AEATLogger.getLogger().error(this.getClass().getName() + "::ordenarSegun() La partida no existe");
		}else{
			if(!car.getIdTabla().equalsIgnoreCase(mTabla)){
				partidaOrden = null;
				AEATLogger.getLogger().error(this.getClass().getName() + "::ordenarSegun() La partida no petenece a este gestor");
			}
		}
	}//ordenarSegun()
	
	/**
	 * Calcula el orden original y el ordenado de un array de doubles luego
	 * Se convierte los items del array a doubles
	 * Los ordena
	 * Saca el original y el copiado ordenado
	 * Utiliza el array original y el ordenado para calcular un array con la 
	 *   posicion en el ordenado de los elementos del original
	 *   y otro con la posicion en el original del ordenado
	 * @param m motor
	 * @param ordenarSegun que partida se ordena
	 **/
	public void ordenar(IMotor m, final String ordenarSegun) {
		
		String valor;
		
		if(ordenarSegun != null) {
			partidaOrden = ordenarSegun;
		}
		
		final int numRegs = (int) m.recordCount(mTabla);
		// The starting position is restored after the scan. The loop stops once the position
		// equals numRegs, the last record.
		int posIni = (int) m.getPosicion(mTabla);
		final Double[] listaNormal = new Double[numRegs];
		
		m.moveFirst(mTabla);
		for(int i=0; i <= (numRegs-1); i++){
			//cojemos el valor de la partida sin mover la posicion del motor
			valor = m.obtenerPartidaString(partidaOrden);
			// Null or empty values stay null in listaNormal. Anything else must parse as a double.
			if(valor != null && !valor.equalsIgnoreCase("")) {
				listaNormal[i] = Double.parseDouble(valor);
			}
			if(m.getPosicion(mTabla) == numRegs){
				break;
			}
			m.moveNext(mTabla);
		}//for de los registros
		
		//recuperamos la tabla a la posicion inicial
		m.move(mTabla, posIni);
		
		//crear una copia del array de Doubles con un tamaño lista.length
		Double[] listaOrdenada = Arrays.copyOf(listaNormal, listaNormal.length);
		
		//ordenar temporal
		Arrays.sort(listaOrdenada, new Comparator<Double>() {
			// Nulls sort before numbers. The reversal below then gives descending order with nulls
			// last.
			public int compare(Double a, Double b) {
				if (a == null) {
					return (b == null) ? 0 : -1;
				}
				if (b == null) {
					return 1;
				}
				return a.compareTo(b);
			}
		});
			
		//invertir temporal. Sorted da los numero del mas peq. al mas grande.
		for (int i=0; i < (listaOrdenada.length / 2); i++){
			Double swap = listaOrdenada[i];
			listaOrdenada[i] = listaOrdenada[(listaOrdenada.length - 1) - i];
			listaOrdenada[(listaOrdenada.length - 1) - i] = swap;
		}
		
		setArrayOrdenado(Arrays.asList(listaOrdenada));
		setArrayNormal(Arrays.asList(listaNormal));
		
		setArrayOrdenadoANormal(new ArrayList<Integer>());
		setArrayNormalAOrdenado(new ArrayList<Integer>());
		
		// Work on copies and overwrite each matched slot with NaN instead of removing it, so
		// indices stay aligned and duplicates map to distinct positions. Example: normal [3,1,3]
		// gives ordenado [3,3,1], ordenadoANormal [0,2,1] and normalAOrdenado [0,2,1].
		final ArrayList<Double> tempOrdenado = new ArrayList<Double>(getArrayOrdenado());
		final ArrayList<Double> tempNormal = new ArrayList<Double>(getArrayNormal());			

		int posX;
		
		for (int i=0; i < getArrayNormal().size(); i++) {
      
			posX = tempNormal.indexOf(getArrayOrdenado().get(i));
			getArrayOrdenadoANormal().add(posX);
			tempNormal.remove(posX);
			tempNormal.add(posX, Double.NaN);
			
			posX = tempOrdenado.indexOf(getArrayNormal().get(i));
			getArrayNormalAOrdenado().add(posX);
			tempOrdenado.remove(posX);
			tempOrdenado.add(posX, Double.NaN);
		}
	}

	/**
	 * @param arrayNormal the arrayNormal to set
	 */
	public void setArrayNormal(List<Double> arrayNormal) {
		this.arrayNormal = arrayNormal;
	}

	/**
	 * @return the arrayNormal
	 */
	public List<Double> getArrayNormal() {
		return arrayNormal;
	}

	/**
	 * @param arrayOrdenadoANormal the arrayOrdenadoANormal to set
	 */
	public void setArrayOrdenadoANormal(ArrayList<Integer> arrayOrdenadoANormal) {
		this.arrayOrdenadoANormal = arrayOrdenadoANormal;
	}

	/**
	 * @return the arrayOrdenadoANormal
	 */
	public ArrayList<Integer> getArrayOrdenadoANormal() {
		return arrayOrdenadoANormal;
	}

	/**
	 * @param arrayNormalAOrdenado the arrayNormalAOrdenado to set
	 */
	public void setArrayNormalAOrdenado(ArrayList<Integer> arrayNormalAOrdenado) {
		this.arrayNormalAOrdenado = arrayNormalAOrdenado;
	}

	/**
	 * @return the arrayNormalAOrdenado
	 */
	public ArrayList<Integer> getArrayNormalAOrdenado() {
		return arrayNormalAOrdenado;
	}

	/**
	 * @param arrayOrdenado the arrayOrdenado to set
	 */
	public void setArrayOrdenado(List<Double> arrayOrdenado) {
		this.arrayOrdenado = arrayOrdenado;
	}

	/**
	 * @return the arrayOrdenado
	 */
	public List<Double> getArrayOrdenado() {
		return arrayOrdenado;
	}		
} //class AEATGestorConMotor
