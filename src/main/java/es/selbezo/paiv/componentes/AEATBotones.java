package es.selbezo.paiv.componentes;

import es.selbezo.paiv.aplicacion.Constantes;
import es.selbezo.paiv.aplicacion.FrameApp;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel con botones.
 * Los parámetros que recibe son (string nombre, boolean b1, boolean b2, boolean b3,
 * boolean b4, int x);
 * b1 -> Aceptar
 * b2 -> Cancelar
 * b3 -> Ayuda
 * b4 -> Calculadora
 * b5 -> Resto
 * x  -> Separación entre los botones.
 * <p/>
 * Ejemplos:
 * <p/>
 * jp = new AEATBotones ("perfil", true, true, true, true, 10);
 * jp = new AEATBotones ("lista", false, false, true, true, 5); Un jp con Ayuda y Calculadora
 *
 * @see getJbAceptar, getJbCancelar, getJbAyuda, getJbCalculadora
 */
public final class AEATBotones extends JPanel
{
    private static final long serialVersionUID = 8979634486364168950L;
    // Atributos/enseres comunes
    private boolean bAceptar = false;
    private boolean bCancelar = false;
    private boolean bAyuda = false;
    private boolean bCalculadora = false;
    private boolean bresto = false;
    private boolean bAol = false;
    private JLabel jLBlabelAncla;
    private JButton jbAceptar = new JButton();
    private JButton jbCancelar = new JButton();
    private JButton jbAyuda = new JHyperlink();
    private JButton jbCalculadora = new JHyperlink();
    private JButton jbResto = new JHyperlink();
    private JButton jbAoL = new JHyperlink();
    private int iSeparacion;

    /**
     * Constructor para Opciones de Menu con textos
     * AEATBotones(String nombre, boolean aceptar, boolean cancelar, boolean ayuda, boolean calculardora, boolean resto, int separacion)
     * Construye el panel de botones
     *
     * @param nombre Nombre del panel
     * @param aceptar Si dibujaremos el boton de aceptar
     * @param cancelar Si dibujaremos el boton de cancelar
     * @param ayuda Si dibujaremos el boton de ayuda
     * @param calculardora Si dibujaremos el boton de la calculadora
     * @param resto Si dibujaremos el boton de consulta
     * @param separacion Separación entre los botones
     */
    public AEATBotones(String nombre, boolean aceptar, boolean cancelar, boolean ayuda, boolean calculardora, boolean resto, int separacion)
    {

        setName(nombre);

        this.bAceptar = aceptar;
        this.bCancelar = cancelar;
        this.bAyuda = ayuda;
        this.bresto = resto;
        this.bCalculadora = calculardora;
        this.iSeparacion = separacion;
        init();

    }



    /**
     * Constructor para Opciones de Menu con textos
     * AEATBotones(String nombre, boolean aceptar, boolean cancelar, boolean ayuda, boolean calculardora, int separacion)
     * Construye el panel de botones
     *
     * @param nombre Nombre del panel
     * @param aceptar Si dibujaremos el boton de aceptar
     * @param cancelar Si dibujaremos el boton de cancelar
     * @param ayuda Si dibujaremos el boton de ayuda
     * @param calculardora Si dibujaremos el boton de la calculadora
     * @param separacion Separación entre los botones
     */
    public AEATBotones(String nombre, boolean aceptar, boolean cancelar, boolean ayuda, boolean calculardora, int separacion)
    {

        setName(nombre);

        this.bAceptar = aceptar;
        this.bCancelar = cancelar;
        this.bAyuda = ayuda;
        this.bresto = false;
        this.bCalculadora = calculardora;
        this.iSeparacion = separacion;
        init();

    }

  /**
   * Barra con los botones por defecto más dos nuevos: consulta y ayuda online
   */
  public AEATBotones(String nombre, boolean aceptar, boolean cancelar, boolean ayuda, boolean calculardora, boolean resto, boolean bAol, int separacion)
  {

    setName(nombre);

    this.bAceptar = aceptar;
    this.bCancelar = cancelar;
    this.bAyuda = ayuda;
    this.bresto = resto;
    this.bCalculadora = calculardora;
    this.iSeparacion = separacion;

    this.bAol= bAol;
    init();

  }
    protected void init()
    {
        removeAll();
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets.right = this.iSeparacion;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridy = 0;

        if (this.bAceptar)
        {
            this.jbAceptar.setText(FrameApp.getMessages().getString("boton.aceptar"));
            this.jbAceptar.setIcon(new ImageIcon(this.getClass().getResource(Constantes.getDirectorioImagenes() + "apply.png")));
            this.jbAceptar.setMnemonic('A');
            gbc.gridx = 0;
            add(jbAceptar, gbc);
        }
        if (this.bCancelar)
        {
            this.jbCancelar.setText(FrameApp.getMessages().getString("boton.cancelar"));
            this.jbCancelar.setIcon(new ImageIcon(this.getClass().getResource(Constantes.getDirectorioImagenes() + "cancel.png")));
            this.jbCancelar.setMnemonic('C');
            gbc.gridx = 1;
            add(jbCancelar, gbc);
        }

        /*
         * Incrustamos el boton de ayuda
         */
        if (this.bAyuda)
        {
            this.jbAyuda.setText(FrameApp.getMessages().getString("boton.ayuda"));
            this.jbAyuda.setIcon(new ImageIcon(this.getClass().getResource(Constantes.getDirectorioImagenes() + "interrogante.png")));
            this.jbAyuda.setMnemonic('Y');
            this.jbAyuda.setEnabled(true);
            gbc.gridx = 3;
            add(jbAyuda, gbc);
        }
        /*
         * Incrustamos el boton de la calculadora
         */
        if (this.bCalculadora)
        {
            this.jbCalculadora.setText(FrameApp.getMessages().getString("boton.calculadora"));
            this.jbCalculadora.setIcon(new ImageIcon(this.getClass().getResource(Constantes.getDirectorioImagenes() + "calculadora.png")));
            this.jbCalculadora.setMnemonic('D');
            this.jbCalculadora.setEnabled(true);
            gbc.gridx = 4;
            add(jbCalculadora, gbc);
        }

      /*
       * Boton de consulta
       */
      if (this.bresto)
        {
            this.jbResto.setText("Consulta");
            this.jbResto.setIcon(new ImageIcon(this.getClass().getResource(Constantes.getDirectorioImagenes() + "seleccionar.png")));
            this.jbResto.setMnemonic('D');
            this.jbResto.setEnabled(true);
            gbc.gridx = 5;
            add(jbResto, gbc);
        }

       if (this.bAol)
        {
            this.jbAoL.setText(FrameApp.getMessages().getString("boton.ayudaonline"));
            this.jbAoL.setToolTipText(FrameApp.getMessages().getString("boton.ayudaonline"));
            this.jbAoL.setIcon(new ImageIcon(this.getClass().getResource(Constantes.getDirectorioImagenes() + "seleccionar.png")));
            this.jbAoL.setMnemonic('W');
            this.jbAoL.setEnabled(true);
            gbc.gridx = 6;
            add(jbAoL, gbc);
        }


      jLBlabelAncla = new JLabel(" ");
       jLBlabelAncla.setName("labelAncla");
       jLBlabelAncla.setFocusCycleRoot(false);
       jLBlabelAncla.setFocusable(false);
       jLBlabelAncla.setRequestFocusEnabled(false);
       jLBlabelAncla.setVerifyInputWhenFocusTarget(false);
       gbc.gridx = 6;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.weightx = 1;
       add(jLBlabelAncla, gbc);

        //init eventListeners
        this.addMouseMotionListener(new MouseMotionAdapter()
        {
            @Override
            public void mouseMoved(MouseEvent evt)
            {
                formMouseMoved();
            }
        });

        if (jbAceptar != null)
        {
            jbAceptar.addMouseMotionListener(new MouseMotionAdapter()
            {
                @Override
                public void mouseMoved(MouseEvent evt)
                {
                    jBAceptarMouseMoved();
                }
            });

            jbAceptar.setBorderPainted(true);
            jbAceptar.setBackground(Color.lightGray);
        }
        if (jbCancelar != null)
        {
            jbCancelar.addMouseMotionListener(new MouseMotionAdapter()
            {
                @Override
                public void mouseMoved(MouseEvent evt)
                {
                    jBCancelarMouseMoved();
                }
            });

            jbCancelar.setBorderPainted(true);
            jbCancelar.setBackground(Color.lightGray);
        }




    }

    private void formMouseMoved()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        jbAceptar.setForeground(Color.black);
        jbCancelar.setForeground(Color.black);
    }

    private void jBAceptarMouseMoved()
    {
        if (jbAceptar.isEnabled())
        {
            pintarBotones(jbAceptar);
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void jBCancelarMouseMoved()
    {
        if (jbCancelar.isEnabled())
        {
            pintarBotones(jbCancelar);
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void pintarBotones(JButton boton)
    {
        JButton botones[] = {jbAceptar, jbCancelar};
        int numBotones = botones.length;
        for (int i = 0; i < numBotones; i++)
        {
            if (boton == botones[i])
            {
                if (botones[i].isEnabled())
                {
                    botones[i].setForeground(Color.blue);
                }
            } else
            {
                if (botones[i] != null)
                {
                    botones[i].setForeground(Color.black);
                }
            }
        }
    }

    /**
     * Obtener el valor bAceptar
     *
     * @return Si se pinta el botón de aceptar
     */
    public boolean isbAceptar()
    {
        return this.bAceptar;
    }

    /**
     * Obtener el valor bCancelar
     *
     * @return Si se pinta el botón de cancelar
     */
    public boolean isbCancelar()
    {
        return this.bCancelar;
    }

    /**
     * Obtener el valor bAyuda
     *
     * @return Si se pinta el botón de ayuda
     */
    public boolean isbAyuda()
    {
        return this.bAyuda;
    }

    /**
     * Obtener el valor bCalculadora
     *
     * @return Si se pinta el botón de la calculadora
     */
    public boolean isbCalculadora()
    {
        return this.bCalculadora;
    }

    /**
     * Obtener el botón de Aceptar
     *
     * @return JButton que contiene el botón de aceptar
     */
    public JButton getJbAceptar()
    {
        return this.jbAceptar;
    }

    /**
     * Obtener el botón de cancelar
     *
     * @return JButton que contiene el botón de cancelar
     */
    public JButton getJbCancelar()
    {
        return jbCancelar;
    }

   /**
     * Obtener el botón de ayuda online
     *
     * @return JButton que contiene el botón de ayuda online
     */
    public JButton getJbAoL()
    {
        return jbAoL;
    }

    /**
     * Obtener el botón de ayuda
     *
     * @return JButton que contiene el botón de ayuda
     */
    public JButton getJbAyuda()
    {
        return this.jbAyuda;
    }

    /**
     * Obtener el botón de la calculadora
     *
     * @return JButton que contiene el botón de la calculadora
     */
    public JButton getJbCalculadora()
    {
        return this.jbCalculadora;
    }

      /**
     * Obtener el botón de consulta (resto)
     *
     * @return JButton que contiene el botón de resto
     */
    public JButton getJbResto()
    {
        return this.jbResto;
    }

    /**
     * Obtener separacion
     *
     * @return int con el numero en pixels de la separacion
     */
    public int getiSeparacion()
    {
        return iSeparacion;
    }

    /**
     * Establecer si se pinta el boton de aceptar
     *
     * @param bAceptar Boolean a establecer para bAceptar
     */
    public void setbAceptar(boolean bAceptar)
    {
        this.bAceptar = bAceptar;
        init();
    }

    /**
     * Establecer si se pinta el boton de cancelar
     *
     * @param bCancelar Boolean a establecer para bCancelar
     */
    public void setbCancelar(boolean bCancelar)
    {
        this.bCancelar = bCancelar;
        init();
    }

    /**
     * Establecer si se pinta el boton de ayuda
     *
     * @param bAyuda Boolean a establecer para bAyuda
     */
    public void setbAyuda(boolean bAyuda)
    {
        this.bAyuda = bAyuda;
        init();
    }

    /**
     * Establecer si se pinta el boton de la calculadora
     *
     * @param bCalculadora Boolean a establecer para bCalculadora
     */
    public void setbCalculadora(boolean bCalculadora)
    {
        this.bCalculadora = bCalculadora;
        init();
    }

    /**
     * Asignar separación
     *
     * @param iSeparacion int separado en pixels
     */
    public void setiSeparacion(int iSeparacion)
    {
        this.iSeparacion = iSeparacion;
        init();
    }

    public boolean isBAceptar() {
      return bAceptar;
  }

    /**
     * Establecer si se pinta el boton de aceptar
     *
     * @param aceptar  para bAceptar
     */
    public void setBAceptar(boolean aceptar) {
      bAceptar = aceptar;
        init();
    }


    public boolean isBCancelar() {
        return bCancelar;
    }

    /**
     * Establecer si se pinta el boton de cancelar
     *
     * @param cancelar  para bCancelar
     */
    public void setBCancelar(boolean cancelar) {
        bCancelar = cancelar;
        init();
    }


    public boolean isBAyuda() {
      return bAyuda;
  }
    /**
     * Establecer si se pinta el boton de ayuda
     *
     * @param ayuda  para bAyuda
     */
    public void setBAyuda(boolean ayuda) {
        bAyuda = ayuda;
        init();
    }

    public boolean isBCalculadora() {
      return bCalculadora;
  }
    /**
     * Establecer si se pinta el boton de la calculadora
     *
     * @param calculadora  para bCalculadora
     */
    public void setBCalculadora(boolean calculadora) {
        bCalculadora = calculadora;
        init();
    }

    public boolean isBresto() {
        return this.bresto;
    }

    public void setBresto(boolean bresto)
    {
        this.bresto = bresto;
        init();
    }

    public void setJbResto(JButton newJbResto) {
        jbResto = newJbResto;
    }

      /*
       * Activa o desactiva los botones
       */
    public void activarBotones(boolean bActivar)
    {
        jbAceptar.setEnabled(bActivar);
        jbAyuda.setEnabled(bActivar);
        jbCalculadora.setEnabled(bActivar);
        jbCancelar.setEnabled(bActivar);
        jbResto.setEnabled(bActivar);
    }
}
