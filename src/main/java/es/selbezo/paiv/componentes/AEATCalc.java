/*
 * Implements a modal four-function calculator dialog whose display text can be handed back to the
 * code that opened it. inic builds a keypad of buttons. Each button routes its click, and any key
 * pressed while it has focus, through pulsar and action, which edit the display and the registers
 * dReg1, dReg2, dMem and sOperator. calculation applies the pending operator whenever an operator
 * or memory key is pressed. Pressing Copiar stores the display text in mRes and disposes the
 * dialog, and resultado() then returns it.
 */
package es.selbezo.paiv.componentes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 Calculadora modal

 */
public final class AEATCalc extends JDialog {
    static final long serialVersionUID = 0;
    /////////////////////////////////////////////////////////////////////
    // Variables globales de la clase
    /////////////////////////////////////////////////////////////////////
    private JTextField text;
    /**
     * Static, so every AEATCalc instance shares one Copiar button: each call to inic or setCopiar
     * replaces it for all instances, and getCopiar, paint and the focus chain use whichever button
     * was set last.
     */
    private static JButton copiar;
    private JButton botonC;
    private JButton botonMR;
    private JButton botonMemoriaMenos;
    private JButton botonMemoriaMas;
    private JButton boton7;
    private JButton boton8;
    private JButton boton9;
    private JButton botonDividir;
    private JButton boton4;
    private JButton boton5;
    private JButton boton6;
    private JButton botonMultiplicar;
    private JButton boton1;
    private JButton boton2;
    private JButton boton3;
    private JButton botonRestar;
    private JButton boton0;
    private JButton botonPunto;
    private JButton botonIgual;
    private JButton botonMas;
    /**
     * Scratch strings for the display text being parsed (sText1) and the text about to be shown
     * (sText2); they carry no state between key presses.
     */
    private String sText1;
    private String sText2;
    /**
     * Running result: after each operator key it holds the outcome of applying the previous
     * pending operator to it and the displayed number.
     */
    private double dReg1 ;
    /**
     * Last number parsed from the display, used as the right-hand operand of calculation.
     */
    private double dReg2 ;
    /**
     * Calculator memory, changed only by M+ and M-, read by MR, and not reset by C.
     */
    private double dMem ;
    /**
     * Operator waiting for its second operand: "" when none, otherwise one of + - * / or "=",
     * which calculation treats like "" and so passes the new operand through.
     */
    private String sOperator;
    /**
     * True when the next digit or point must start a new number instead of being appended to the
     * display; set after C, MR, M+, M- and every operator.
     */
    private boolean isFixReg;
    /**
     * Stays null unless Copiar is pressed, so a caller can tell a dialog closed without copying
     * from one that returned a value.
     */
    private String mRes = null;

    /**
     * Because the dialog is modal, a setVisible(true) call blocks until Copiar disposes it; this
     * getter is meant to be read after that.
     */
    public String resultado()
    {
        return mRes;
    }
    /**
     * Bounds of the owner window, captured by the constructors before inic so the dialog can be
     * placed 100 pixels right of and below the owner.
     */
    private Rectangle r;

    /**
     * Constructor
     */
    public AEATCalc(JFrame frame)
    {
        // Modal dialog owned by the frame; r must be assigned before inic, which reads it in
        // setBounds, and pack then sizes the dialog to its preferred layout.
        super(frame,true);
        r=frame.getBounds();
        inic();
        pack();
    }
    /**
     * Same as the frame constructor, but owned by another dialog, so the calculator can open on
     * top of a modal window.
     */
    public AEATCalc(JDialog dialog)
    {
        super(dialog,true);
        r=dialog.getBounds();
        inic();
        pack();
    }
    private void inic()
    {
        setTitle("Calculadora");
        JPanel pFrame = new JPanel();
        pFrame.setLayout(new FlowLayout());

        // Single display line: it holds the text of the number being typed, or a result in
        // Double.toString form such as "15.0", and action parses it back with Double.valueOf.
        text = new JTextField("");
        copiar = new JButton("Copiar");
        copiar.setName("CopiarCalculadora");
        botonC = new JButton("C");
        botonMR = new JButton("MR");
        botonMemoriaMenos = new JButton("M-");
        botonMemoriaMas = new JButton("M+");
        boton7 = new JButton("7");
        boton8 = new JButton("8");
        boton9 = new JButton("9");
        botonDividir = new JButton("/");
        boton4 = new JButton("4");
        boton5 = new JButton("5");
        boton6 = new JButton("6");
        botonMultiplicar = new JButton("*");
        boton1 = new JButton("1");
        boton2 = new JButton("2");
        boton3 = new JButton("3");
        botonRestar = new JButton("-");
        boton0 = new JButton("0");
        botonPunto = new JButton(".");
        botonIgual = new JButton("=");
        botonMas = new JButton("+");

        // Disabled, so the display cannot be typed into or focused; keyboard input reaches the
        // calculator only through the key listeners on the focused button.
        text.setEnabled(false);

        JPanel pCalc = new JPanel();
        pCalc.setLayout(new BorderLayout(0, 10));
        pCalc.add("North", text);
        // pFrame uses FlowLayout, which ignores the "Center" constraint and simply appends pCalc.
        pFrame.add("Center",pCalc);

        // pCalc has not been laid out yet, so getSize returns 0x0 and dSize ends as 20x20.
        Dimension dSize = pCalc.getSize();
        dSize.width += 20;
        dSize.height += 20;
        pFrame.setSize(dSize);
        // The 195x250 size is replaced when the constructor calls pack afterwards; the offset of
        // 100 pixels from the owner's position remains.
        setBounds(r.x+100,r.y+100,195,250);

        JPanel pKey = new JPanel();
        pKey.setFocusable(false);
        // With 6 rows given, GridLayout derives its column count from the 21 buttons as (21+5)/6 =
        // 4, so five full rows of four hold the keypad and Copiar sits alone in the sixth.
        pKey.setLayout(new GridLayout(6, 4, 5, 5));
        // pKey is added to pCalc's South area further down; since a Swing component has one
        // parent, that later add takes it out of pFrame.
        pFrame.add("Center",pKey);

        pKey.add(botonC);
        pKey.add(botonMR);
        pKey.add(botonMemoriaMenos);
        pKey.add(botonMemoriaMas);
        pKey.add(boton7);
        pKey.add(boton8);
        pKey.add(boton9);
        pKey.add(botonDividir);
        pKey.add(boton4);
        pKey.add(boton5);
        pKey.add(boton6);
        pKey.add(botonMultiplicar);
        pKey.add(boton1);
        pKey.add(boton2);
        pKey.add(boton3);
        pKey.add(botonRestar);
        pKey.add(boton0);
        pKey.add(botonPunto);
        pKey.add(botonIgual);
        pKey.add(botonMas);
        pKey.add(getCopiar());
        pCalc.add("South",pKey);

        getContentPane().setLayout(new BorderLayout(0,0));
        getContentPane().add("North",pFrame);
        setBackground(Color.darkGray);

        ///////////////////////////////////////////////////
        // Inicializar
        ///////////////////////////////////////////////////
        dReg1 = 0.0;
        // Start state: empty registers, no pending operator and display "0" with isFixReg set, so
        // the first digit replaces the zero instead of being appended to it.
        dReg2 = 0.0;
        dMem = 0.0;
        sOperator = "";
        text.setText("0");
        isFixReg = true;
        // Called once the buttons exist, because the focus chain links the button objects
        // themselves.
        establecerFocos();
        ////////////////////////////////////////////////////////////////
        // JButton-C
        ////////////////////////////////////////////////////////////////
        botonC.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Performs the same reset as action("C") but leaves dMem unchanged, so stored
                // memory survives a clear.
                dReg1 = 0.0;
                dReg2 = 0.0;
                sOperator = "";
                text.setText("0");
                isFixReg = true;
            }
        });
        // Every button gets the same key listener because focus always sits on one of the buttons;
        // the display is disabled and pKey is not focusable, so typed keys must be caught wherever
        // focus is.
        botonC.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-MR
        ////////////////////////////////////////////////////////////////
        botonMR.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        // The remaining buttons pass their own label to action, so a click and the matching typed
        // character follow the same path.
        botonMR.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "MR");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-M-
        ////////////////////////////////////////////////////////////////
        botonMemoriaMenos.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        botonMemoriaMenos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "M-");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-M+
        ////////////////////////////////////////////////////////////////
        botonMemoriaMas.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        botonMemoriaMas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "M+");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-7
        ////////////////////////////////////////////////////////////////
        boton7.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        boton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "7");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-8
        ////////////////////////////////////////////////////////////////
        boton8.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        boton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "8");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-9
        ////////////////////////////////////////////////////////////////
        boton9.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        boton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "9");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-/
        ////////////////////////////////////////////////////////////////
        botonDividir.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        botonDividir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "/");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-4
        ////////////////////////////////////////////////////////////////
        boton4.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        boton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "4");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-5
        ////////////////////////////////////////////////////////////////
        boton5.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        boton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "5");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-6
        ////////////////////////////////////////////////////////////////
        boton6.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        boton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "6");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-*
        ////////////////////////////////////////////////////////////////
        botonMultiplicar.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        botonMultiplicar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "*");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-1
        ////////////////////////////////////////////////////////////////
        boton1.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        boton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "1");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-2
        ////////////////////////////////////////////////////////////////
        boton2.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        boton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "2");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-3
        ////////////////////////////////////////////////////////////////
        boton3.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        boton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "3");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton--
        ////////////////////////////////////////////////////////////////
        botonRestar.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        botonRestar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "-");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-0
        ////////////////////////////////////////////////////////////////
        boton0.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        boton0.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "0");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-.
        ////////////////////////////////////////////////////////////////
        botonPunto.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        botonPunto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, ".");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-=
        ////////////////////////////////////////////////////////////////
        botonIgual.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        botonIgual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "=");
            }
        });
        ////////////////////////////////////////////////////////////////
        // JButton-+
        ////////////////////////////////////////////////////////////////
        botonMas.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        botonMas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                action(null, "+");
            }
        });
        ///////////////////////////////////////////////////////////////////
        // JButton Copiar
        ////////////////////////////////////////////////////////////////////
        copiar.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                pulsar(evt);
            }
        });
        copiar.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent evt){
                // Stores the text exactly as displayed, for example "15.0" or a partly typed
                // "12.", then closes the dialog, which releases the modal setVisible call.
                mRes = text.getText();
                dispose();
            }
        });
    }
    /**
     * On every repaint focus is sent back to Copiar when it is enabled, otherwise to C, so key
     * presses keep reaching one of the button key listeners.
     */
    public void paint(Graphics g)
    {
        super.paint(g);
        if (getCopiar().isEnabled()) {
            getCopiar().requestFocusInWindow();
        } else {
            botonC.requestFocusInWindow();
        }
    }
    /**
	 * Traduce la tecla pulsada en la accion correspondiente de la calculadora.
	 */
	public void pulsar(KeyEvent evt)
    {
        // Backspace clears the whole calculation, not the last digit. Its key character then also
        // reaches the last test below, but action ignores any text it does not recognise.
        if(evt.getKeyCode() == java.awt.event.KeyEvent.VK_BACK_SPACE) {
            action(null, "C");
        }
        // Ctrl+Enter acts as "="; a plain Enter press matches neither this test nor the next one,
        // so it does nothing here.
        if (evt.isControlDown() && evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
            action(null, "=");
        }
        // Every other key is passed on as its typed character, so typing 7, +, . or * works like
        // the buttons, and letters or other unknown characters fall through action unchanged.
        if(evt.getKeyCode() != java.awt.event.KeyEvent.VK_ENTER) {
            action(null, evt.getKeyChar() + "");
        }
	}
    /**
     * Central dispatcher for button labels and typed characters; evt is unused and may be null.
     * Any arg not listed in the branches below leaves all state untouched.
     */
    public boolean action(Event evt, Object arg)
    {

        // Full reset of display, registers and pending operator; like the C button, it keeps dMem.
        if("C".equals(arg))
        {
            dReg1 = 0.0;
            dReg2 = 0.0;
            sOperator = "";
            text.setText("0");
            isFixReg = true;
        }
        else if("0".equals(arg)
        | "1".equals(arg)
        | "2".equals(arg)
        | "3".equals(arg)
        | "4".equals(arg)
        | "5".equals(arg)
        | "6".equals(arg)
        | "7".equals(arg)
        | "8".equals(arg)
        | "9".equals(arg)
        | ".".equals(arg))
        {
            // Starting from "0" with isFixReg true, pressing 5 shows "5", then 3 gives "53", "."
            // gives "53." and a second "." is ignored; a point that starts a new number shows
            // "0.", which Double.valueOf reads as 0.0.
            if ( isFixReg )
                sText2 = ".".equals(arg) ? "0." : (String)arg;
            else if ( ".".equals(arg) && text.getText().indexOf('.') >= 0 )
                sText2 = text.getText();
            else
                sText2 = text.getText() + (String)arg;
            text.setText(sText2);
            isFixReg = false;
        }
        else if("+".equals(arg)
        | "-".equals(arg)
        | "*".equals(arg)
        | "/".equals(arg)
        | "=".equals(arg))
        {
            // Operator keys complete the pending operation and then store the new one. For 12 + 3
            // =: on "+", sOperator is "", so dReg1 becomes 12 and the display shows "12.0". Typing
            // 3 gives "3", and "=" computes 12 + 3, shows "15.0" and leaves "=" pending.
            sText1 = text.getText();
            dReg2 = Double.valueOf(sText1).doubleValue();
            dReg1 = calculation(sOperator, dReg1, dReg2);
            sText2 = Double.valueOf(dReg1).toString();
            text.setText(sText2);
            sOperator = (String)arg;
            isFixReg = true;
        }
        else if("MR".equals(arg))
        {
            // Recalls memory and drops any pending operator, so the next operator key computes
            // calculation("", dReg1, mem), which takes the recalled value as the new running
            // result.
            sText2 = Double.valueOf(dMem).toString();
            text.setText(sText2);
            sOperator = "";
            isFixReg = true;
        }
        else if("M+".equals(arg))
        {
            // Finishes the pending operation as "=" would, then adds the result to memory. For
            // example, with 2 + 3 pending, the display shows "5.0" and dMem grows by 5.
            sText1 = text.getText();
            dReg2 = Double.valueOf(sText1).doubleValue();
            dReg1 = calculation(sOperator, dReg1, dReg2);
            sText2 = Double.valueOf(dReg1).toString();
            text.setText(sText2);
            dMem = dMem + dReg1;
            sOperator = "";
            isFixReg = true;
        }
        else if("M-".equals(arg))
        {
            // Same as M+ but subtracts the completed result from memory; the operator is cleared,
            // so the next digit starts a fresh number.
            sText1 = text.getText();
            dReg2 = Double.valueOf(sText1).doubleValue();
            dReg1 = calculation(sOperator, dReg1, dReg2);
            sText2 = Double.valueOf(dReg1).toString();
            text.setText(sText2);
            dMem = dMem - dReg1;
            sOperator = "";
            isFixReg = true;
        }
        // Always reports the input as handled, whether or not arg matched a branch.
        return(true);
    }
    /**
     * Aplica el operador pendiente; sin operador devuelve el segundo registro.
     */
    private double calculation(String sOperator, double dReg1, double dReg2)
    {
        // The parameters shadow the fields of the same names, and the method only returns its
        // result; action assigns it to dReg1. Division by zero follows double rules and yields
        // Infinity or NaN, which Double.valueOf can parse back from the display.
        double reg1;
        if("+".equals(sOperator))
            reg1 = dReg1 + dReg2;
        else if("-".equals(sOperator))
            reg1 = dReg1 - dReg2;
        else if("*".equals(sOperator))
            reg1 = dReg1 * dReg2;
        else if("/".equals(sOperator))
            reg1 = dReg1 / dReg2;
        else
            reg1 = dReg2;
        return(reg1);
    }
    /**
     * Makes the dialog a focus cycle root, so Tab stays inside it, and links the buttons in keypad
     * order, row by row, with Copiar wrapping back to C.
     */
    private void establecerFocos()
    {
        AEATGestionFoco focusPolicy = new AEATGestionFoco();
        this.setFocusCycleRoot(true);
        this.setFocusTraversalPolicy(focusPolicy);
        /////////////////////// Focos filas //////////////////////////////
        focusPolicy.setComponentAfter(botonC, botonMR);
        focusPolicy.setComponentAfter(botonMR, botonMemoriaMenos);
        focusPolicy.setComponentAfter(botonMemoriaMenos, botonMemoriaMas);
        focusPolicy.setComponentAfter(botonMemoriaMas, boton7);
        focusPolicy.setComponentAfter(boton7, boton8);
        focusPolicy.setComponentAfter(boton8, boton9);
        focusPolicy.setComponentAfter(boton9, botonDividir);
        focusPolicy.setComponentAfter(botonDividir, boton4);
        focusPolicy.setComponentAfter(boton4, boton5);
        focusPolicy.setComponentAfter(boton5, boton6);
        focusPolicy.setComponentAfter(boton6, botonMultiplicar);
        focusPolicy.setComponentAfter(botonMultiplicar, boton1);
        focusPolicy.setComponentAfter(boton1, boton2);
        focusPolicy.setComponentAfter(boton2, boton3);
        focusPolicy.setComponentAfter(boton3, botonRestar);
        focusPolicy.setComponentAfter(botonRestar, boton0);
        focusPolicy.setComponentAfter(boton0, botonPunto);
        focusPolicy.setComponentAfter(botonPunto, botonIgual);
        focusPolicy.setComponentAfter(botonIgual, botonMas);
        focusPolicy.setComponentAfter(botonMas, getCopiar());
        focusPolicy.setComponentAfter(getCopiar(), botonC);
        focusPolicy.rellenaFocos(this);
    }
	/**
	 * Writes the static field, so the replacement button is seen by every instance, and inic
	 * assigns a new button again on the next construction.
	 */
	public void setCopiar(JButton copiar) {
		AEATCalc.copiar = copiar;
	}
	public JButton getCopiar() {
		return copiar;
	}
}
