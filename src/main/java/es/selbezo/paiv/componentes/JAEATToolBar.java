package es.selbezo.paiv.componentes;

import es.selbezo.paiv.aplicacion.Constantes;
import es.selbezo.paiv.aplicacion.FrameApp;
import es.selbezo.paiv.aplicacion.ITextosIdioma;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * 
 * Barra de herramientas para navegar entre los registros de un contenedor.
 * 
 */
public final class JAEATToolBar {

	/** Etiqueta que indica cu&aacute;ntos registros hay.  */
	private JLabel contadorRegistros;
	
	/** Barra de herramientas. */
	private JToolBar toolBar;
	
	private ITextosIdioma messages = FrameApp.getMessages();
	
	private AEATcontgestor panelContenedor;
	
	private AEATgestorComponentes mgComponentes;
	
	private String titRegistro  ="Registro";
	
	private int iAct = 0,
	  		iTot =0;
	
	/** Accion de ir al RE a Siguiente */
	private Action accionSiguiente,
	/** Accion de ir a la ayuda*/
				   actionAyuda,
	/** Accion de bborrar RE actual*/
				   actionBorrar,
	/** Accion de generar un RE (si son multiples)*/
				   actionNuevo,
	/** Accion de ir al ultimo RE*/
				   actionUltimo,
	/** Accion de ir al RE Anterior */		   
				   actionAnterior,
	/** Accion de ir al primer RE*/				   
				   actionPrimero; 
	
	
	private String htmAyuda;
	
	/** Boton donde se pinta la ayuda. */
	private JButton botonAyuda;
	
	/**
	 * 
	 * Metodo constructor de la barr de Herramientas
	 */
	public JAEATToolBar(AEATcontgestor panelContenedor,AEATgestorComponentes mgComponentes){
		// Help or state errors are only logged, so the toolbar is still built without help.
		super();
		this.panelContenedor = panelContenedor;
		this.mgComponentes = mgComponentes;
		try{			
			ponTopic("apartadosquepermitencumplimentacinmltiple");
			// This already creates every action, including actionNuevo with the default title
			// "Registro".
			actualizarEstadoBotones();
		}catch(Exception exi){
			AEATLogger.getLogger().fatal("Error en JAEATTolbar: no se pudo cargar la ayuda");
		}		
	}
	
	/**
	 * Creador de la barra de herramientas con nombre
	 * @param nom Nombre del Registro
	 */
	public JAEATToolBar(String nom,AEATcontgestor panelContenedor,AEATgestorComponentes mgComponentes){
		this(panelContenedor,mgComponentes);
		this.titRegistro = nom;
		// Dropped so the next getActionNuevo rebuilds it with the tooltip built from nom.
		actionNuevo = null; // se vuelve a crear con el nombre del registro
	}

	/**
	 * This method initializes toolBar
	 * 
	 * @return javax.swing.JToolBar
	 */
	public JToolBar getToolBar() {
		// Built once. Later calls return the same toolbar.
		if (toolBar == null) {
						
			toolBar = new JToolBar();
			
			JButton botonNuevo = new JButton(getActionNuevo());
			JButton botonPrimero = new JButton(getActionPrimero());
			// A blank text keeps the action name from showing as a label, so only the icon is
			// seen. botonNuevo keeps its text.
			botonPrimero.setText(" ");
			botonPrimero.setHorizontalTextPosition(SwingConstants.CENTER);
			JButton botonAnterior = new JButton(getActionAnterior());	
			botonAnterior.setText(" ");
			botonAnterior.setHorizontalTextPosition(SwingConstants.CENTER);
			JButton botonSiguiente = new JButton(getActionSiguiente());
			botonSiguiente.setText(" ");
			botonSiguiente.setHorizontalTextPosition(SwingConstants.CENTER);
			JButton botonUltimo = new JButton(getActionUltimo());
			botonUltimo.setText(" ");
			botonUltimo.setHorizontalTextPosition(SwingConstants.CENTER);
			JButton botonBorrar = new JButton(getActionBorrar());
			botonBorrar.setText(" ");
			botonBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
			getBotonAyuda().setText(" ");
			getBotonAyuda().setHorizontalTextPosition(SwingConstants.CENTER);
			
			// Order on screen: counter, new, first, previous, next, last, delete, help.
			toolBar.add(getJContadorRegistros());
			toolBar.add(botonNuevo);
			toolBar.add(botonPrimero);
			toolBar.add(botonAnterior);
			toolBar.add(botonSiguiente);
			toolBar.add(botonUltimo);
			toolBar.add(botonBorrar);
			toolBar.add(getBotonAyuda());
			toolBar.setFloatable(false);
		
			try{
				// Runs again now that the buttons exist, so their enabled state matches the
				// gestor.
				actualizarEstadoBotones();
			}catch(Exception exi){
				AEATLogger.getLogger().fatal("Error en JAEATTolbar: actualizarEstadoBotones");
			}
		}
		return toolBar;
	}
		
	/**
	 * Este metodo devuelve el bot&oacute;n de ayuda.
	 * @return JButton
	 */
	private JButton getBotonAyuda() {
		if (botonAyuda == null) {
			botonAyuda = new JButton(getActionAyuda());
		}
		return botonAyuda;
	}

	/**
	 * 
	 * Accion de siguiente Registro (o campo)
	 * 
	 * @return javax.swing.Action
	 */
	public javax.swing.Action getActionSiguiente() {

		if (accionSiguiente == null) {

			accionSiguiente = new AEATAction(
					messages.getString("Registros.BotonSiguiente.ToolTip"),
					new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(Constantes.getDirectorioImagenes() + "play.png"))))
					{

						static final long serialVersionUID = 0L;

						{
							putValue(Action.SHORT_DESCRIPTION, messages
									.getString("Registros.BotonSiguiente.ToolTip"));

							putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_O,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
						}

						public void actionperformed(ActionEvent event) {
							panelContenedor.avanzar();
							actualizarEstadoBotones();
						}

					};

		}
		return accionSiguiente;
	}
	/**
	 * Accion de ir a la Ayuda
	 * 
	 * @return Action
	 */
	public Action getActionAyuda() {
		if (actionAyuda == null) {
			
			actionAyuda = new AEATAction(
					messages.getString("Registros.BotonAyuda.ToolTip"),
					new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(Constantes.getDirectorioImagenes()+"interrogante.png"))))
					{

						static final long serialVersionUID = 0L;

						{
							putValue(Action.SHORT_DESCRIPTION, messages.getString("Registros.BotonAyuda.ToolTip"));

							putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_O,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
						}

						public void actionperformed(ActionEvent event) {
																	
						}

					};

		}
		return actionAyuda;

	}

	/**
	 * Accion del contador de registros
	 * 
	 * @return javax.swing.JLabel
	 */
	public javax.swing.JLabel getJContadorRegistros() {
		if (contadorRegistros == null) {
			contadorRegistros = new JLabel();
			contadorRegistros.setOpaque(true);
			
			try{
				// If the gestor cannot be read yet, the label is left empty until the next
				// actualizarEstadoBotones.
				contadorRegistros.setText(getTextoContadorRegistros());
			}catch(Exception ex){
				contadorRegistros.setText("");
			}
		}
		return contadorRegistros;
	}
	
	/**
	 * Devuelve la forma en el que lascadena deberia pintarse en la barr
	 * @return
	 */
	public String getTextoContadorRegistros(){
		// Side effect: this refreshes iAct and iTot.
		setIAct(mgComponentes.posicion());
		setITot(mgComponentes.cuantas());
		// Example: posicion 2, cuantas 5 gives " Registro 2 de 5  ". With 0 and 0 it gives " No
		// hay registro ".
		if(iAct == 0 && iTot==0)
			return " No hay " + titRegistro.toLowerCase()+ " ";
		else				
			return " " + titRegistro + " " + iAct + " de " + iTot + "  ";
	}
	
	/**
	 * actualiza los mensajes de aviso y el estado de los botones
	 * de acuerdo con el estado del valor actual de los mensajes
	 *
	 */
	public void actualizarEstadoBotones(){
		
			//id mensaje
			getJContadorRegistros().setText(getTextoContadorRegistros());
			// Positions are 1-based: 1 is the first record and cuantas is the last.
			int posicion = mgComponentes.posicion();
			int cuantas = mgComponentes.cuantas();
			int max = mgComponentes.getmMaximo();
						
			if(cuantas == 0){ 
						//sin registros no se puede crear ni borrar
						getActionNuevo().setEnabled(false); 
						getActionBorrar().setEnabled(false);					
			}else{								
				//si no hay 0 siempre se activa borrar y nuevo...
					getActionNuevo().setEnabled(true);
					getActionBorrar().setEnabled(true);
			}								
			//pero si hay max no se puede crear nada mas...
			if(cuantas==max){															
				getActionNuevo().setEnabled(false);																
			}
			
			//el estado de los botones "mover" 
			if(cuantas<=1){
					//si no hay registros  o hay uno... estan apagados todos...
					getActionAnterior().setEnabled(false);
					getActionPrimero().setEnabled(false);
					getActionSiguiente().setEnabled(false);
					getActionUltimo().setEnabled(false);
			}else if(posicion >1 && posicion < cuantas){
				//st en el medio todos activos 
					getActionAnterior().setEnabled(true);
					getActionPrimero().setEnabled(true);
					getActionSiguiente().setEnabled(true);
					getActionUltimo().setEnabled(true);									
			}else if(posicion >1 && posicion == cuantas){
					//anterior primero acitvo						
					getActionAnterior().setEnabled(true);
					getActionPrimero().setEnabled(true);				
					getActionSiguiente().setEnabled(false);
					getActionUltimo().setEnabled(false);									
			}else if(posicion <=1 && posicion <cuantas){				
				//siguiente y ultimo activos
					getActionAnterior().setEnabled(false);
					getActionPrimero().setEnabled(false);
					getActionSiguiente().setEnabled(true);
					getActionUltimo().setEnabled(true);									
			}		
	}

	/**
	 * Accion de borrar el registro actual
	 * 
	 * @return Action
	 */
	public Action getActionBorrar() {
		if (actionBorrar == null) {
			actionBorrar = new AEATAction(
					messages.getString("Registros.BotonBorrar.ToolTip"),
					new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(Constantes.getDirectorioImagenes()+"borrar.png"))))
					{

						static final long serialVersionUID = 0L;

						{
							putValue(Action.SHORT_DESCRIPTION, messages.getString("Registros.BotonBorrar.ToolTip"));

							putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_O,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
						}

						public void actionperformed(ActionEvent event) {
							//si no hay ninguno no se puede...
							if(mgComponentes.cuantas()>0){
								panelContenedor.borrar();
								actualizarEstadoBotones();
							}							
						}

					};

		}
		return actionBorrar;

	}

	/**
	 * Accion de generar un nuevo registro
	 * 
	 * @return Action
	 */
	public Action getActionNuevo() {
		if (actionNuevo == null) {
			actionNuevo = new AEATAction(
					messages.getString("Registros.BotonNuevo.ToolTip") + " " + titRegistro,
					new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(Constantes.getDirectorioImagenes()+"nueva.png"))))
					{

						static final long serialVersionUID = 0L;

						{
							putValue(Action.SHORT_DESCRIPTION, messages.getString("Registros.BotonNuevo.ToolTip") + " " + titRegistro);

							putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_O,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
						}

						public void actionperformed(ActionEvent event) {
							panelContenedor.nueva();
							actualizarEstadoBotones();
						}

					};

		}
		return actionNuevo;

	}

	/**
	 * Accion de ir al Ultimo
	 * 
	 * @return Action
	 */
	public Action getActionUltimo() {
		if (actionUltimo == null) {
			actionUltimo = new AEATAction(
					messages.getString("Registros.BotonUltimo.ToolTip"),
					new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(Constantes.getDirectorioImagenes()+"ultimo.png"))))
					{

						static final long serialVersionUID = 0L;

						{
							putValue(Action.SHORT_DESCRIPTION, messages.getString("Registros.BotonUltimo.ToolTip"));

							putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_O,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
						}

						public void actionperformed(ActionEvent event) {
							// Since positions are 1-based, cuantas is the last record.
							panelContenedor.irA(mgComponentes.cuantas());
							actualizarEstadoBotones();
						}

					};

		}
		return actionUltimo;

	}

	/**
	 * Accion de ir al registro anterior
	 * 
	 * @return Action
	 */
	public Action getActionAnterior() {
		if (actionAnterior == null) {
			actionAnterior = new AEATAction(
					messages.getString("Registros.BotonAnterior.ToolTip"),
					new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(Constantes.getDirectorioImagenes()+"back-2.png"))))
					{

						static final long serialVersionUID = 0L;

						{
							putValue(Action.SHORT_DESCRIPTION, messages.getString("Registros.BotonAnterior.ToolTip"));

							putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_O,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
						}

						public void actionperformed(ActionEvent event) {
							panelContenedor.retroceder();
							actualizarEstadoBotones();
						}

					};

		}
		return actionAnterior;

	}

	/**
	 * Accion de ir al primero
	 * 
	 * @return Action
	 */
	public Action getActionPrimero() {
		if (actionPrimero == null) {
			actionPrimero = new AEATAction(
					messages.getString("Registros.BotonPrimero.ToolTip"),
					new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(Constantes.getDirectorioImagenes()+"primero.png"))))
					{

						static final long serialVersionUID = 0L;

						{
							putValue(Action.SHORT_DESCRIPTION, messages.getString("Registros.BotonPrimero.ToolTip"));

							putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_O,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
						}

						public void actionperformed(ActionEvent event) {
							// 1 is the first record.
							panelContenedor.irA(1);
							actualizarEstadoBotones();
						}

					};

		}
		return actionPrimero;

	}

	/**
	 * @return Returns the iAct.
	 */
	public int getIAct() {
		return iAct;
	}
	/**
	 * @param act The iAct to set.
	 */
	public void setIAct(int act) {
		iAct = act;
	}
	/**
	 * @return Returns the iTot.
	 */
	public int getITot() {
		return iTot;
	}
	/**
	 * @param tot The iTot to set.
	 */
	public void setITot(int tot) {
		iTot = tot;
	}
		

	public void ponTopic(String htopic) {
			this.htmAyuda=htopic;
			// A null or empty topic falls back to the "manejodelprograma" help topic.
			if("".equals(htmAyuda) || htmAyuda == null){
					htmAyuda = FrameApp.getMessages().getString("manejodelprograma");
			}
			// JavaHelp opens the topic when botonAyuda is pressed, so the help action itself has
			// nothing to do.
			FrameApp.getHb().enableHelpOnButton(getBotonAyuda(), htmAyuda, FrameApp.getHs() ,"javax.help.MainWindow", FrameApp.dameNombreAyuda());
	}
	
}
