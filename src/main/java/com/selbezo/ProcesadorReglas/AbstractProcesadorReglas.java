package com.selbezo.ProcesadorReglas;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegError;
import com.selbezo.Configuracion.RegRegla;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.GestorPrincipal;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que contiene toda la informaci&oacute;n com&uacute;n a cualquier
 * motor de validaci&oacute;n de reglas. Todo procesador de reglas debe
 * extender esta clase.
 * <p>
 * Esta clase implementa la interfaz <code>{@link IProcesadorReglas}</code>.
 * Exige que sus clases descendentes implementen los m&eacute;todos:
 * <ul>
 * <li><code>procesaRegla</code>: procesa una regla.
 * <li><code>dispararRegla(String partida)</code>: procesa las reglas de la
 * partida indicada.
 * <li><code>dispararRegla(String partida, List<Integer> listaTipoReglasBusqueda)</code>:
 * procesa las reglas de la partida indicada segun el tipo obtenido.
 * <li><code>resetearParser</code>: Resetea el parser.
 * </ul>
 */
public abstract class AbstractProcesadorReglas implements IProcesadorReglas
{

	/**
	 * Referencia a la clase GestorPrincipal que invoc&oacute; el
	 * procesador de reglas y que dispone de todos los componentes (clases)
	 * necesarios para la aplicaci&oacute;n.
	 */
	private GestorPrincipal gp = null;

	/**
	 * Indica si se ha producido alg&uacute;n error de validaci&oacute;n
	 * durante la ejecuci&oacute;n de una regla.
	 */
	private boolean haHabidoErrorValidacion = false;

	/**
	 * Si est&aacute; a <code>true</code> indica si se mantienen los errores
	 * de validaño detectado en todas las partidas anteriormente procesadas.
	 * Si es <code>false</code> solo se mantienen los errores de la √∫ltima
	 * partida.
	 */
	private boolean almacenarErrorLista = false;

	/**
	 * Guarda la clase que sea responsable de la recogida de datos. Esta clase
	 * se obtiene en el m&eacute;todo <code>constructor()</code>
	 */
	private IGestorConfiguracion gestorConfigManager = null;

	/**
	 * Indica un texto identificador del tipo de motor que lanz√≥ las
	 * partidas.
	 */
	private String discriminante = "";

	/**
	 * Indica en que partida se est√° ejecutando las reglas.
	 */
	private String partidaProcesando = "";

	/**
	 * Indica si se est√° ejecutando las reglas.
	 */
	private boolean ejecutandoReglas = false;

	/**
	 * Si se pone a true indica que la ejecuci√≥n de las reglas finalice.
	 */
	private boolean cortarEjecucionReglas = false;

	/**
	 * Indica la ruta del fichero JAR utilizado para la ejecuci&oacute;n del
	 * motor. Por defecto est&aacute; vac&iacute;o.
	 */
	private String rutaFicheroJar = "";

	/**
	 * Lista de errores de valdaci√≥n detectados indicando la regla que lo
	 * detect√≥ y el dato validado.
	 */
	private List<RegError> listaErroresEnReglas = null;

	/**
	 * Si est√° a verdadero muestra el error de validaci√≥n por pantalla.
	 */
	private boolean mostrarErrorPantalla = true;

	/**
	 * Puente para recuperar datos de forma dependiente del tipo de acceso a
	 * los datos. Si los datos los tenemos cargados en memoria el puente se
	 * encargar√° de la recogida de los datos. En cambio si los datos est√°n en
	 * ficheros o en una base de datos relacional, entonces ser√° el manejador
	 * de los ficheros o de la base de datos relacional el que preste el
	 * servicio de puente.
	 */
	private IPuenteOperacionesConDatos puente = null;

	/**
	 * Variable para saber que tipo de reglas vamos a procesar.
	 */
	private int tipoValidacionReglas = 0;

	/**
	 * Variable para saber donde esta la BD de datos.
	 */
	private String rutaBDDatos = null;

	/**
	 * Variable para saber que usuario para la BD de datos.
	 */
	private String usuarioBDDatos = null;

	/**
	 * Variable para saber que PW para la BD de datos.
	 */
	private String passwordBDDatos = null;

	/**
	 * Si vale true indica que todas las reglas seleccionadas se cargar√°n en
	 * memoria. El Hashmap formado as√≠ se utilizar√° para realzar las busquedas
	 * de reglas.
	 */
	private boolean extraerReglasEnHashMap = false;

	/**
	 * Es el separador de caracteres utilizado para separar los lugares donde
	 * se alojara el resultado de una regla.
	 */
	private String separadorDestinos;

	/**
	 * Es la orden de la &uacute;ltima regla que se ejecut&oacute;.<br>
	 * Si es -1 indica que no se ha procesado todav√≠a ninguna regla
	 */
	private int ultimaReglaProcesada = -1;

	/**
	 * La lista de reglas a buscar en la partida.<br>
	 * Guardaremos por regla su tipo
	 */
	private List<Integer> listaTipoReglasBusqueda = null;

	/**
	 * Devuelve este mismo procesador de reglas.
	 * 
	 * @return Devuelve la propia instancia.
	 */
	public AbstractProcesadorReglas getMotor()
	{
		return this;
	}

	/**
	 * Inicializa el procesador obteniendo del <code>GestorPrincipal</code> el
	 * gestor de configuraci&oacute;n y el puente de operaciones con datos.
	 */
	protected void constructor()
	{
		// Every failure is only reported, which can leave the configuration manager, the puente or
		// the error list null.
		try
		{
			// Obtenemos los componentes necesarios para los motores.
			// El puente est√° dependendiendo en la tecnologia de la informaci√≥n a
			// la
			// cual se tendr√° que adaptar para recuperar la informaci√≥n
			// necesaria para ejecutar las reglas.
			// La jerarqu√≠a de reglas est√° codificado independientemente del tipo
			// de acceso para recoger la informaci√≥n.
			setGestorConfigManager((IGestorConfiguracion) getGp().getClass("ClaseGestorConfiguracion"));
			// Both components are looked up by name in GestorPrincipal and then cast. The puente
			// has to be set before inicializar below is called on it.
			setPuente((IPuenteOperacionesConDatos) getGp().getClass("ClasePuenteOperacionesConDatos"));
			// The error list exists only after this method has run. partidaModificada and
			// getListaErroresEnReglas read it without checking for null.
			setListaErroresEnReglas(new ArrayList<RegError>());

			// Inicializamos el puente.
			getPuenteOperacionesConDato().inicializar();
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
		}
	}

	/**
	 * Se pasa la ruta de la partida completa. Resuelto en una clase hija. En
	 * esta misma funci√≥n se gestionan las transacciones. El √∫nico m√©todo p√∫blico
	 * para disparar las reglas de una partida a partir de la ruta de la
	 * partida.
	 */
	@Override
	public boolean chequear(String rutaPartida, boolean transDefinidaFuera)
	{
		// When dispararRegla returns false, the transaction is still committed and false is
		// returned. Only an exception leads to a rollback.
		boolean retorno;

		try
		{
			// Hacemos el beginTrans si nos los han pedido. As√≠ aseguramos que
			// se
			// inicia una transacci√≥n como m√°ximo por motor. Se supone que en
			// otro
			// motor se har√° otra bajo control de transacciones.
			if (transDefinidaFuera)
			{
				// When transDefinidaFuera is true, this method opens, commits or rolls back its
				// own transaction. When it is false, it touches no transaction.
				getPuenteOperacionesConDato().beginTrans();
			}

			// Disparamos las reglas de la partida. Y su control de errores.
			retorno = dispararRegla(rutaPartida);

			// Hacemos el commitTrans si nos lo han pedido. Es interesante tener
			// solo una transacci√≥n por motor para simplificar el lanzamiento
			// de las transacciones y evitar tener niveles de transacciones
			// abiertas.
			if (transDefinidaFuera)
			{
				getPuenteOperacionesConDato().commitTrans();
			}

		}
		catch (Exception e)
		{
			// Ha habido error, deshacemos la transacci&oacute;n.
			retorno = false;

			if (transDefinidaFuera)
			{
				// The rollback also runs when beginTrans itself threw, so the puente receives a
				// rollback even if no transaction was opened.
				getPuenteOperacionesConDato().rollBack();
			}
		}

		// Devolvemos el resultado de la operaci√≥n.
		return retorno;
	}

	/**
	 * Se notificar√° cuando una partida se ha modificado para que se
	 * actualicen los datos de los modulos dependientes, se copie el contenido
	 * de la partida modificado en el colchon y se disparen las reglas
	 * asociadas a la partida.
	 * 
	 * @param rutaPartida
	 *            Indica la ruta de la partida.
	 * @param contenidoPartida
	 *            Indica el contenido de la partida modificado. No debe ser nulo
	 *            y si lo es no se har√° nada.
	 * @return Devolver√° <code>true</code> si todo ha ido bien o si la partida
	 *         no se ha modificado. Se devolver√° <code>false</code> si se
	 *         producen errores validaci√≥n. No se mira el retorno en el caso de
	 *         que sea un motor puro, se mirar√° el retorno en el caso de que s√≥lo
	 *         sea un motor de recogida de datos.
	 * @see AbstractProcesadorReglas#establecerDatosExportacionPartida
	 * @see AbstractProcesadorReglas#partidaModificada
	 */
	@Override
	public boolean partidaModificada(String rutaPartida, Object contenidoPartida)
	{
		// Le llamamos al m√©todo compartido con atributos distintos.
		// Llamamos con false para establecer el estado de la partida, este
		// estado no tiene aplicaci√≥n en este motor, pero si en los de
		// exportaci√≥n.
		// Pasamos false, no dejamos obtener una partida desde la ruta de la
		// partida.
		return this.partidaModificadaOestablecerDatosExportacionPartida(rutaPartida, contenidoPartida, "partidaModificada", false, false);
	}

	/**
	 * Se notificar√° cuando se carga una partida en un colch√≥n para que se
	 * actualicen los datos de los modulos depedientes, se copie el contenido
	 * de la partida que se pone en el colch√≥n y se establezca el estado de
	 * la partida.
	 * 
	 * @param rutaPartida
	 *            Indica la ruta de la partida.
	 * @param contenidoPartida
	 *            Indica el contenido de la partida modificado. No debe ser nulo
	 *            y si lo es no se har√° nada.
	 * @param estadoPartida
	 *            Indica el estado de datos que se establecer&aacute; en la
	 *            partida.
	 * @return Devolver√° <code>true</code> si todo ha ido bien o si la partida
	 *         no se ha modificado. Se devolver√° <code>false</code> si se
	 *         producen errores validaci√≥n. No se mira el retorno en el caso de
	 *         que sea un motor puro, se mirar√° el retorno en el caso de que s√≥lo
	 *         sea un motor de recogida de datos.
	 * @see AbstractProcesadorReglas#establecerDatosExportacionPartida
	 * @see AbstractProcesadorReglas#partidaModificada
	 */
	@Override
	public boolean establecerDatosExportacionPartida(String rutaPartida, Object contenidoPartida, boolean estadoPartida)
	{
		// Le llamamos al m√©todo compartido con atributos distintos.
		// Pasamos estadoPartida para establecer el estado de la rutaPartida.
		// Pasamos false, no dejamos obtener una partida desde la ruta de la
		// partida.
		return this.partidaModificadaOestablecerDatosExportacionPartida(rutaPartida, contenidoPartida, "establecerDatosExportacionPartida", estadoPartida, false);
	}

	/**
	 * Se notificar√° cuando se quiere procesar las reglas asociadas a una
	 * partida si estar copiados en colch√≥n. En este caso, no hay copia de los
	 * datos.
	 * 
	 * @param rutaPartida
	 *            Partida a la cual se tienen que procesar las reglas.
	 * @return Devolver√° <code>true</code> si todo ha ido bien o si la partida
	 *         no se ha modificado. Se devolver√° <code>false</code> si se
	 *         producen errores validaci√≥n. No se mirar√° el retorno.
	 */
	@Override
	public boolean ejecutaReglasDePartida(String rutaPartida)
	{
		// Le llamamos al m√©todo compartido con atributos distintos.
		// Obtenemos el contenidoPartida de la propia rutaPartida.
		// Pasamos false, no se pasa el estado de la partida.
		// Pasamos true, ordenamos dejar obtener una partida desde la ruta de la
		// partida.
		return this.partidaModificadaOestablecerDatosExportacionPartida(rutaPartida, null, "partidaModificada", false, true);
	}

	/**
	 * M√©todo compartido para la operaci√≥n de partidaModificada y
	 * establecerDatosExportacionPartida.
	 * 
	 * @param rutaPartida
	 *            Indica la ruta de la partida.
	 * @param contenidoPartida
	 *            Indica el contenido de la partida modificado. No debe ser nulo
	 *            y si lo es no se har√° nada.
	 * @param tipoNotificacion
	 *            Ordena si se tiene que dar la notificaci√≥n partidaModificada o
	 *            establecerDatosExportacionPartida
	 * @param estadoPartida
	 *            Indica el estado de la partida.
	 * @param obtenerDesdePartida
	 *            Ordena si se tiene que dejar obtener el contenido de la
	 *            partida desde la propia partida.
	 * @return Devolver√° <code>true</code> si todo ha ido bien o si la partida
	 *         no se ha modificado. Se devolver√° <code>false</code> si se
	 *         producen errores validaci√≥n. No se mirar√° el retorno. No se mira el
	 *         retorno en el caso de que sea un motor puro, se mirar√° el retorno
	 *         en el caso de que s√≥lo sea un motor de recogida de datos.
	 */
	private boolean partidaModificadaOestablecerDatosExportacionPartida(String rutaPartida, Object contenidoPartida, String tipoNotificacion, boolean estadoPartida, boolean obtenerDesdePartida)
	{
		boolean retorno = false;
		Object valor = null;
		// This stays true only while a transaction opened by this call is neither committed nor
		// rolled back. The catch uses it so that it rolls back only a transaction this call still
		// holds open.
		boolean dejarUndo = false;

		// Hemos recibido el aviso que se ha modificado la partida.
		// Vemos si est√° ya abierta la transacci√≥n. En este caso toda la
		// responsabilidad de su tratamiento se deja fuera del propio
		// motor.
		// El motor solo se encarga de su commit o rollBack cuando se
		// abre por si mismo el propio motor. En caso de una transacci√≥n
		// ya definida fuera
		// del motor, se deja el commit o roolBack al creador de dicha
		// transacci√≥n.
		boolean dentroDeTransaccion = getPuenteOperacionesConDato().inTrans();

		// Whether the notification is partidaModificada is decided by a case-insensitive match
		// against "PartidaModificada". Only that notification runs the rules. Any other name sets
		// the state of the partida instead.
		try
		{
			// Vemos qu&eacute; notificaci&oacute;n se ha pedido.
			boolean esPartidaModificada = tipoNotificacion.equalsIgnoreCase("PartidaModificada");

			// S√çlo procedemos a las operaciones si se ha producido alg√∫n cambio
			// real de datos.
			boolean haHabidoCambioDatos = false;

			int valorPosicion = 0;
			String rutaPartidaOperacion = "";

			// Obtenemos un valor de la partida.
			valorPosicion = 0;
			rutaPartidaOperacion = rutaPartida;
			// The current value is read even when new content is supplied. A null current value
			// returns false before the error list, the parser or any transaction is touched.
			valor = getPuenteAccesoDatos().obtenerPartida(rutaPartidaOperacion);

			// Si no hay nada m√°s no hacemos nada.
			if (valor == null)
			{
				return false;
			}

			// Si se acepta que se recupere un elemento desde la propia partida
			// (rutaPartida) obtenemos en contenidoPartida ese contenido y se
			// procesa siempre.
			if (obtenerDesdePartida)
			{
				contenidoPartida = valor;
				// When the content is read from the partida itself, it always counts as a change.
				// This means ejecutaReglasDePartida runs the rules whenever the partida has a
				// value.
				haHabidoCambioDatos = true;
			}
			else
			{
				// Si el valor actual es igual al contenidoPartida no hacemos
				// nada. El valor actual se recoge desde rutaPartida y el
				// contenidoPartida es el nuevo valor recibido por el m√©todo.
				haHabidoCambioDatos = !FuncionesUtiles.sonIguales(valor, contenidoPartida);
			}

			// Equal old and new values return true without clearing errors, resetting the parser
			// or opening a transaction.
			if (haHabidoCambioDatos)
			{

				// Acutalizamos los errores si no queremos mantener la lista sino
				// est√° en transacci√≥n.
				// Si est√° en transacci√≥n no se hace nada ya que se supone que
				// esto se ha hecho desde fuera.
				if (!isAlmacenarErrorLista() && !dentroDeTransaccion)
				{
					// Errors are cleared only outside an outer transaction. Errors gathered for
					// other partidas under the same outer transaction are kept.
					getReferenciaListaErroresEnReglas().clear();
				}

				// Reseteamos el parser.
				resetearParser();

				// Recojemos en que partida se produjo el cambio para usarlo
				// m√°s adelante.
				setPartidaProcesando(rutaPartida);

				// Tiene sentido si hay contenidoPartida como hab√≠amos recibido.
				if (contenidoPartida != null)
				{
					// Comenzamos una transacci√≥n local si no est√° ya iniciada
					// por alg√∫n motor concreto.
					// De esta forma no se producen cambios parciales en los
					// datos.
					if (!dentroDeTransaccion)
					{
						getPuenteOperacionesConDato().beginTrans();
					}
					dejarUndo = true;

					// Copiamos los datos modificados en la partida que tenemos
					// guardados en el colch√≥n del puente.
					if (getPuenteAccesoDatos().establecerPartida(rutaPartida, contenidoPartida, valor))
					{
						// establecerPartida receives both the new and the previous value. If it
						// returns false, no rules run and any local transaction is rolled back.
						int valorPosicion2 = 0;

						boolean dispararRegla = false;

						// Esta funci√≥n dependiente de la
						// implementaci√≥n se ejecuta de forma controlada.
						if (esPartidaModificada)
						{
							dispararRegla = dispararRegla(rutaPartida);
						}
						else
						{
							// Establecemos el estado de la partida.
							dispararRegla = getPuenteAccesoDatos().establecerEstado(rutaPartida, estadoPartida);
						}

						// Control de errores.
						if (dispararRegla)
						{
							// Hemos procesado la partida, damos el commit si
							// es una transacci&oacute;n local.
							if (!dentroDeTransaccion)
							{
								// The commit happens only when the rules or the state update
								// returned true. Inside an outer transaction, nothing is committed
								// here.
								getPuenteOperacionesConDato().commitTrans();
							}
							dejarUndo = false;

							// La llamada ha ido bien.
							retorno = true;
						}
						else
						{
							// Ha dado alg&uacute;n error; deshacemos si es una
							// transacci&oacute;n local.
							if (!dentroDeTransaccion)
							{
								// A false result from the rules rolls back the local transaction,
								// undoing the copy made by establecerPartida.
								getPuenteOperacionesConDato().rollBack();
							}
							dejarUndo = false;
							retorno = false;
						}
					}
					else
					{
						// Ha habido alg√∫n problema cargando los datos.
						if (!dentroDeTransaccion)
						{
							getPuenteOperacionesConDato().rollBack();
						}
						dejarUndo = false;
						retorno = false;
					}
				}
				else
				{
					// No hay contenido que establecer.
					retorno = false;
				}
			}
			else
			{
				// No ha habido cambio de datos, no hacemos nada.
				retorno = true;
			}
		}
		catch (Exception e)
		{
			// Hacemos undo en el puente si es una transacci√≥n local y las
			// reglas de la partida no se han ejecutado correctamente.
			if (dejarUndo && !dentroDeTransaccion)
			{
				// Inside an outer transaction nothing is rolled back here, even on an exception.
				// The outer owner decides.
				getPuenteOperacionesConDato().rollBack();
			}

			retorno = false;
			FuncionesUtiles.muestraError(e);
		}

		return retorno;
	}

	/**
	 * M√©todo que resetea el parser para su pr√≥ximo uso. Este m√©todo est√° aqu√≠
	 * para tener todos los motores m√©todo igual y se ha incluido en la operaci√≥n
	 * partidaModificada.
	 */
	protected abstract void resetearParser();

	/**
	 * Se debe implementa la forma de proceder el motor.
	 * 
	 * @param regla
	 *            Objeto con la informaci√≥n completa de la regla a procesar.
	 * @param rutaPartida
	 *            Ruta de la partida.
	 * @return Devuelve <code>true</code> si la partida se ha podido procesar.
	 *         Debe leer de la variable <code>haHabidoErrorValidacion</code> que
	 *         operaci√≥n de validaci√≥n ha ido mal.
	 */
	@Override
	public abstract boolean procesaRegla(RegRegla regla, String rutaPartida);

	/**
	 * Funci√≥n que se debe implementar o heredar en cada uno de los motores
	 * para su procesamiento de las reglas que se basara en la ruta de una
	 * partida.
	 * 
	 * @param rutaPartida
	 *            Ruta partida a procesar.
	 * @return Devolver√° <code>true</code> si el proceso ha sido correcto y no
	 *         se ha producido ning√∫n error. false en caso contrario.
	 */
	protected abstract boolean dispararRegla(String rutaPartida);

	/**
	 * Funci√≥n que se debe implemetar o heredar en cada uno de los motores para
	 * su procesamiento de las reglas que se basara en la ruta de una partida
	 * filtrando por los tipos de reglas.
	 * 
	 * @param rutaPartida
	 *            Ruta partida a procesar.
	 * @param listaTipoReglasBusqueda
	 *            Lista de tipos de reglas a bsucar en la partida.
	 * @return Devolver√° <code>true</code> si el proceso ha sido correcto y no
	 *         se ha producido ning√∫n error. false en caso contrario.
	 */
	protected abstract boolean dispararRegla(String rutaPartida, List<Integer> listaTipoReglasBusqueda);

	/**
	 * M√©todo que indica donde se necesita insertar la regla en la posici√≥n
	 * adecuada. La ordenaci√≥n se har√° por el campo orden de la regla.
	 * 
	 * @param listaReglas
	 *            Objeto que representa la lista de objetos que ya est√°n
	 *            recuperados de las tablas y se est√°n ordenando.
	 * @param reglaParaAgnadir
	 *            Objeto que representa la regla que se va a a√±adir.
	 * @return Devuelve el √≠ndice donde debe ir la regla que se pasa.
	 */
	protected int enQueOrdenInsertarRegla(List<RegRegla> listaReglas, RegRegla reglaParaAgnadir)
	{
		try
		{
			// The returned index is the first position whose orden is strictly greater. Rules with
			// an equal orden therefore keep their arrival order. Example: with ordenes [1, 3, 3,
			// 5], a new rule with orden 3 gets index 3, after both existing 3s.
			int ordenRegla = reglaParaAgnadir.getOrden();

			// Si el orden es el m&aacute;ximo entonces se a&ntilde;ade al final.
			if (ordenRegla == Integer.MAX_VALUE)
			{
				// This is only a shortcut. The loop would also return the size, because no orden
				// is greater than Integer.MAX_VALUE.
				return listaReglas.size();
			}
			else
			{
				// Vemos donde meterlo.
				for (int i = 0; i < listaReglas.size(); i++)
				{
					if (ordenRegla < listaReglas.get(i).getOrden())
					{
						return i;
					}
				}

				// Si no se encuentra nada, entonces a√±adir√° en la √∫ltima
				// opci√≥n.
				return listaReglas.size();
			}
		}
		catch (Exception e)
		{
			// If the orden of the new rule cannot be read, for example because the rule is null,
			// the rule is placed at the end.
			return listaReglas.size();
		}
	}

	/**
	 * M&eacute;todo que ordena las reglas seg&uacute;n el campo orden de la
	 * regla.
	 * 
	 * @return Devuelve un objeto de tipo <code>List<RegRegla></code>
	 */
	@Override
	public List<RegRegla> ordenaReglas(List<RegRegla> listaReglas)
	{

		try
		{
			// Definimos la lista.
			List<RegRegla> listaOrdenada = null;

			if (listaReglas == null)
			{
				return null;
			}

			listaOrdenada = new ArrayList<RegRegla>();

			// A√±adimos cada regla en su posicion en la lista.
			RegRegla regla = null;

			// Insertaremos las reglas ordenadas.
			for (int i = 0; i < listaReglas.size(); i++)
			{
				regla = listaReglas.get(i);
				// Each rule is inserted after every earlier rule with an equal or smaller orden.
				// This is a stable ascending insertion sort. Example: input ordenes 5, 1, 5, 3
				// give 1, 3, 5, 5, with the two 5s in their input order.
				listaOrdenada.add(enQueOrdenInsertarRegla(listaOrdenada, regla), regla);
			}

			// Si no hay nada devolvemos null.
			if (listaReglas.size() == 0)
			{
				// An empty input gives null, just like a null input, so callers have to check for
				// null rather than for an empty list.
				listaOrdenada = null;
			}

			return listaOrdenada;

		}
		catch (Exception e)
		{
			// Mostramos el error.
			FuncionesUtiles.muestraError(e);

			return null;
		}
	}

	/**
	 * M√©todo que busca las reglas de la partida seg√∫n el par√°metro del tipo de
	 * validaci√≥n a√±adido. Esta funci√≥n retornar√° una lista con las reglas en
	 * base al tipo de validaci√≥n seleccionada.
	 * 
	 * @return Devuelve un objeto de tipo <code>List<RegRegla></code>
	 */
	@Override
	public List<RegRegla> buscarReglasDePartida(String rutaPartida)
	{
		try
		{
			// Obtenemos las reglas de la partida.
			List<?> reglas = getGestorConfigManager().getReglasDePartida(rutaPartida);

			// No habido error y no hay reglas.
			if (reglas == null)
			{
				return null;
			}

			// Hay reglas. Filtramos si hay que filtrar.
			List<RegRegla> reglasFiltradas = null;

			reglasFiltradas = new ArrayList<RegRegla>();

			// A√±adimos cada regla en su posicion en la lista.
			RegRegla regla = null;

			// Insertaremos las reglas ordenadas.
			for (int i = 0; i < reglas.size(); i++)
			{
				// Every element has to be a RegRegla with a non-null tipoRegla. Any other element
				// ends in the catch, and null is returned for the whole partida.
				regla = (RegRegla) reglas.get(i);

				// Filtramos por el tipo de regla seg&uacute;n el tipo de
				// validaci&oacute;n.
				switch (getTipoValidacionReglas())
				{
					// Todas las reglas. Insertamos la regla en su posicion.
					case 0:
						// Value 0 keeps every rule. Values 1 to 9 each keep a single tipoRegla
						// letter, compared case-insensitively. Any other value keeps none and
						// gives an empty list. Kept rules are inserted in orden sequence as they
						// pass the filter.
						reglasFiltradas.add(enQueOrdenInsertarRegla(reglasFiltradas, regla), regla);
						break;

					case 1:
						if (regla.getTipoRegla().equalsIgnoreCase("V"))
						{
							reglasFiltradas.add(enQueOrdenInsertarRegla(reglasFiltradas, regla), regla);
						}
						break;

					case 2:
						if (regla.getTipoRegla().equalsIgnoreCase("O"))
						{
							reglasFiltradas.add(enQueOrdenInsertarRegla(reglasFiltradas, regla), regla);
						}
						break;

					case 3:
						if (regla.getTipoRegla().equalsIgnoreCase("R"))
						{
							reglasFiltradas.add(enQueOrdenInsertarRegla(reglasFiltradas, regla), regla);
						}
						break;

					case 4:
						if (regla.getTipoRegla().equalsIgnoreCase("F"))
						{
							reglasFiltradas.add(enQueOrdenInsertarRegla(reglasFiltradas, regla), regla);
						}
						break;

					case 5:
						if (regla.getTipoRegla().equalsIgnoreCase("E"))
						{
							reglasFiltradas.add(enQueOrdenInsertarRegla(reglasFiltradas, regla), regla);
						}
						break;

					case 6:
						if (regla.getTipoRegla().equalsIgnoreCase("C"))
						{
							reglasFiltradas.add(enQueOrdenInsertarRegla(reglasFiltradas, regla), regla);
						}
						break;

					case 7:
						if (regla.getTipoRegla().equalsIgnoreCase("B"))
						{
							reglasFiltradas.add(enQueOrdenInsertarRegla(reglasFiltradas, regla), regla);
						}
						break;

					case 8:
						if (regla.getTipoRegla().equalsIgnoreCase("W"))
						{
							reglasFiltradas.add(enQueOrdenInsertarRegla(reglasFiltradas, regla), regla);
						}
						break;

					case 9:
						if (regla.getTipoRegla().equalsIgnoreCase("D"))
						{
							reglasFiltradas.add(enQueOrdenInsertarRegla(reglasFiltradas, regla), regla);
						}
						break;

					default:
						break;
				}
			}

			// Si no hay nada devolvemos null.
			if (reglas.size() == 0)
			{
				// Null is returned only when the partida has no rules at all. When rules exist but
				// none passes the filter, the result is an empty list, not null.
				reglasFiltradas = null;
			}

			return reglasFiltradas;

		}
		catch (Exception e)
		{
			// Mostramos el error.
			FuncionesUtiles.muestraError(e, rutaPartida);

			return null;
		}
	}

	/**
	 * Indica si se est&aacute; ejecutando reglas.
	 * 
	 * @return Devolver&aacute; true si se est&aacute;n ejecutando reglas y
	 *         falso en caso contrario.
	 */
	public boolean getEjecutandoReglas()
	{
		return isEjecutandoReglas();
	}

	/**
	 * Mantiene la referencia de la lista de errores de reglas.
	 * 
	 * @return Devuelve la referencia de la lista de errores de reglas.
	 */
	protected List<RegError> getReferenciaListaErroresEnReglas()
	{
		return listaErroresEnReglas;
	}

	/**
	 * Obtiene una copia de la lista de errores en las reglas y vac&iacute;a la
	 * lista interna.
	 * 
	 * @return Devuelve la lista de errores en las reglas.
	 */
	@Override
	public List<RegError> getListaErroresEnReglas()
	{
		// Creamos la lista.
		List<RegError> listaErrores = new ArrayList<RegError>();

		// The errors are copied and then the shared list is cleared. Each error is therefore
		// handed out only once, and the reference from getReferenciaListaErroresEnReglas also sees
		// the list emptied.
		for (int i = 0; i < listaErroresEnReglas.size(); i++)
		{
			listaErrores.add(listaErroresEnReglas.get(i));
		}

		// Vaciamos la lista.
		listaErroresEnReglas.clear();

		return listaErrores;
	}

	/**
	 * Obtiene el valor del destino indicado por la variable.
	 * 
	 * @param variable
	 *            Nombre de la variable.
	 * @return Devolver&aacute; el valor del dato de la partida, o una cadena
	 *         vac&iacute;a si la variable es VALI o NULO.
	 */
	protected Object obtenerDestino(String variable)
	{
		Object valor = null;

		// VALI and NULO match case-insensitively and give an empty string without asking the
		// puente. A null variable throws here.
		if (variable.equalsIgnoreCase("VALI") || variable.equalsIgnoreCase("NULO"))
		{
			// Si se ha pasado el caracter de validaci√≥n lo tratamos como si
			// fuera un texto. Lo mantiene en la informaci√≥n.
			valor = "";
		}
		else
		{
			// Como el campo ya tiene su ruta completa se obtiene su valor.
			valor = getPuenteOperacionesConDato().obtenerDatoPartida(variable);
		}

		return valor;
	}

	public IPuenteOperacionesConDatos getPuente()
	{
		return puente;
	}

	/**
	 * Obtiene el puente para recuperar el dato.
	 * 
	 * @return Devuelve el puente.
	 */
	protected IPuenteOperacionesConDatos getPuenteOperacionesConDato()
	{
		return getPuente();
	}

	/**
	 * Obtiene si mostrar el error por pantalla o no.
	 * 
	 * @return Debuelve true si se mostrar√° los mensajes de error por pantalla y
	 *         falso en caso contrario.
	 */
	protected boolean getMostrarErrorPantalla()
	{
		return isMostrarErrorPantalla();
	}

	/**
	 * Establece en mostrar o no por pantalla los errores.
	 * 
	 * @param mostrarErrorPantalla
	 *            Debuelve true si se mostrar√° los mensajes de error por
	 *            pantalla y falso en caso contrario.
	 */
	protected void setMostrarErrorPantalla(boolean mostrarErrorPantalla)
	{
		this.mostrarErrorPantalla = mostrarErrorPantalla;
	}

	/**
	 * M&eacute;todo para obtener la referencia al puente de acceso a datos.
	 * 
	 * @return Devuelve el puente de acceso a datos.
	 */
	@Override
	public IPuenteOperacionesConDatos getPuenteAccesoDatos()
	{
		// getPuente, getPuenteOperacionesConDato and getPuenteAccesoDatos all return the same
		// field, so setPuente changes what all three return.
		return getPuente();
	}

	@Override
	public void setDiscriminante(String discriminanteUsuario)
	{
		this.discriminante = discriminanteUsuario;
	}

	@Override
	public String getDiscriminante()
	{
		return discriminante;
	}

	@Override
	public void setTipoReglaBusqueda(int tipoReglaBusqueda)
	{
		// This writes the same field that buscarReglasDePartida switches on, so it takes effect on
		// the next search.
		setTipoValidacionReglas(tipoReglaBusqueda);
	}

	@Override
	public int getTipoReglaBusqueda()
	{
		return getTipoValidacionReglas();
	}

	@Override
	public boolean getExtraerReglasEnHashMap()
	{
		return isExtraerReglasEnHashMap();
	}

	@Override
	public void setExtraerReglasEnHashMap(boolean extraerReglasEnHashMap)
	{
		this.extraerReglasEnHashMap = extraerReglasEnHashMap;
	}

	@Override
	public List<Integer> getListaTipoReglasBusqueda()
	{
		return listaTipoReglasBusqueda;
	}

	@Override
	public void setListaTipoReglasBusqueda(List<Integer> listaTipoReglasBusqueda)
	{
		this.listaTipoReglasBusqueda = listaTipoReglasBusqueda;
	}

	@Override
	public String getSeparadorDestinos()
	{
		return separadorDestinos;
	}

	@Override
	public int getUltimaReglaProcesada()
	{
		// The value is -1 until a subclass records a rule through setUltimaReglaProcesada.
		return ultimaReglaProcesada;
	}

	protected void setGp(GestorPrincipal gp)
	{
		this.gp = gp;
	}

	protected GestorPrincipal getGp()
	{
		return gp;
	}

	protected void setHaHabidoErrorValidacion(boolean haHabidoErrorValidacion)
	{
		this.haHabidoErrorValidacion = haHabidoErrorValidacion;
	}

	protected boolean isHaHabidoErrorValidacion()
	{
		return haHabidoErrorValidacion;
	}

	protected void setAlmacenarErrorLista(boolean almacenarErrorLista)
	{
		this.almacenarErrorLista = almacenarErrorLista;
	}

	protected boolean isAlmacenarErrorLista()
	{
		return almacenarErrorLista;
	}

	protected void setGestorConfigManager(IGestorConfiguracion gestorConfigManager)
	{
		this.gestorConfigManager = gestorConfigManager;
	}

	protected IGestorConfiguracion getGestorConfigManager()
	{
		return gestorConfigManager;
	}

	protected void setPartidaProcesando(String partidaProcesando)
	{
		this.partidaProcesando = partidaProcesando;
	}

	protected String getPartidaProcesando()
	{
		return partidaProcesando;
	}

	protected void setEjecutandoReglas(boolean ejecutandoReglas)
	{
		this.ejecutandoReglas = ejecutandoReglas;
	}

	protected boolean isEjecutandoReglas()
	{
		return ejecutandoReglas;
	}

	protected void setCortarEjecucionReglas(boolean cortarEjecucionReglas)
	{
		this.cortarEjecucionReglas = cortarEjecucionReglas;
	}

	protected boolean isCortarEjecucionReglas()
	{
		return cortarEjecucionReglas;
	}

	protected void setRutaFicheroJar(String rutaFicheroJar)
	{
		this.rutaFicheroJar = rutaFicheroJar;
	}

	protected String getRutaFicheroJar()
	{
		return rutaFicheroJar;
	}

	protected void setListaErroresEnReglas(List<RegError> listaErroresEnReglas)
	{
		this.listaErroresEnReglas = listaErroresEnReglas;
	}

	protected boolean isMostrarErrorPantalla()
	{
		return mostrarErrorPantalla;
	}

	public void setPuente(IPuenteOperacionesConDatos puente)
	{
		this.puente = puente;
	}

	protected void setTipoValidacionReglas(int tipoValidacionReglas)
	{
		this.tipoValidacionReglas = tipoValidacionReglas;
	}

	protected int getTipoValidacionReglas()
	{
		return tipoValidacionReglas;
	}

	protected void setRutaBDDatos(String rutaBDDatos)
	{
		this.rutaBDDatos = rutaBDDatos;
	}

	protected String getRutaBDDatos()
	{
		return rutaBDDatos;
	}

	protected void setUsuarioBDDatos(String usuarioBDDatos)
	{
		this.usuarioBDDatos = usuarioBDDatos;
	}

	protected String getUsuarioBDDatos()
	{
		return usuarioBDDatos;
	}

	protected void setPasswordBDDatos(String passwordBDDatos)
	{
		this.passwordBDDatos = passwordBDDatos;
	}

	protected String getPasswordBDDatos()
	{
		return passwordBDDatos;
	}

	protected boolean isExtraerReglasEnHashMap()
	{
		return extraerReglasEnHashMap;
	}

	protected void setSeparadorDestinos(String separadorDestinos)
	{
		this.separadorDestinos = separadorDestinos;
	}

	protected void setUltimaReglaProcesada(int ultimaReglaProcesada)
	{
		this.ultimaReglaProcesada = ultimaReglaProcesada;
	}

}
