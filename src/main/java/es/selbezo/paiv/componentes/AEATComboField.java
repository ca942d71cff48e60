/*
 * A Swing combo box whose rows are two-element lists of code and description, filled from a rules
 * engine (IMotor) that all instances share. Each rebuild puts a placeholder row first, then
 * code/description pairs that the engine returns for sClave. When a principal combo is set, this
 * combo listens to it and, on a change, reloads a table that the engine filters by the principal's
 * key and selected code, with that code cut off as a prefix. Changing the key, sub-key or
 * principal rebuilds the rows, and setSelectedItem also accepts a bare code string.
 */
package es.selbezo.paiv.componentes;

import com.selbezo.motorreglas.Motor.IMotor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;

public final class AEATComboField extends JComboBox implements
        ItemListener {
    /**
     * Static, so it is shared by every instance, and each constructor reassigns it; setClave and
     * setSubClave rebuild the rows only once it is non-null.
     */
    private static IMotor miMotor;
    private String sClave = "";
    private String subClave = "";
    private AEATComboField comboPrincipal = null;
    /**
     * True exactly when comboPrincipal is non-null; it decides whether rellenarListaCombo loads
     * the full table or the filtered one.
     */
    private boolean relacionado=false;

    private String valorPorDefecto;
    private static final long serialVersionUID = 1L;

    public AEATComboField getComboPrincipal() {
        return this.comboPrincipal;
    }

    /**
     * Registers this combo as a listener on the principal so that its selection changes trigger a
     * refill, then rebuilds the rows at once from the principal's current selection.
     */
    public void setComboPrincipal(AEATComboField comboPrincipal) {
        this.comboPrincipal = comboPrincipal;
        if (this.comboPrincipal != null) {
            comboPrincipal.addItemListener(this);
            relacionado=true;
        }
        else
            relacionado=false;
        this.removeAllItems();
        this.rellenarListaCombo();
    }

    public boolean isRelacionado() {
        return relacionado;
    }

    public AEATComboField() {

        miMotor = AEATGestorConMotor.dameMotorGeneral();
        this.setRenderer(new MulticolumnRenderer(1));

    }

    public void accesibilidad(String texto) {
    }

    public String getClave() {
        return this.sClave;
    }

    public void setClave(String clave) {
        this.sClave = clave;
        if (miMotor != null) {
            this.removeAllItems();
            this.rellenarListaCombo();
        }
    }

    public String getSubClave() {
        return subClave;
    }

    public void setSubClave(String subClave) {
        this.subClave = subClave;
        if (miMotor != null) {
            this.removeAllItems();
            this.rellenarListaCombo();
        }
    }

    /**
     * The source is cast to AEATComboField, so only combos of this type should be registered. It
     * refills on every item event whose current selection is a list, deselection events included.
     */
    public void itemStateChanged(ItemEvent e) {
        AEATComboField fuente = (AEATComboField) e.getSource();
        if (fuente.getSelectedItem() instanceof ArrayList) {
                this.removeAllItems();
                this.rellenarListaCombo();
                // More than one item means at least one real row besides the placeholder at index
                // 0, which then gets selected.
                if (this.getItemCount() > 1){
                    this.setEnabled(true);
                        this.setSelectedIndex(0);
                }
        }
    }

    private void rellenarListaCombo() {
        List<String> listaValores = new ArrayList<>();
        List<String> valor = new ArrayList<>();
        // The placeholder's code is the default value, or " " when none is set; its description is
        // always " ".
        if (this.getValorPorDefecto() == null) {
            valor.add(" ");
            valor.add(" ");
        } else {
            valor.add(this.getValorPorDefecto());
            valor.add(" ");
        }
        this.addItem(valor);
        // El motor devuelve una lista plana con pares consecutivos código/descripción
        if (!relacionado) {
            // The list must have an even length, as in ["01","Madrid","02","Avila"], which gives
            // the rows [01,Madrid] and [02,Avila]; with an odd length, the second next() throws
            // NoSuchElementException.
            listaValores = (List<String>) miMotor.getTablaFicherosAuxiliares(sClave);
            for(Iterator iterator=listaValores.iterator();iterator.hasNext();){
                String valor1 = (String) iterator.next();
                iterator.hasNext();
                String valor2 = (String) iterator.next();
                valor = new ArrayList<>();
                valor.add(valor1);
                valor.add(valor2);
                this.addItem(valor);
            }
        } else {
            String clavePrincipal = this.getComboPrincipal().getClave();
            // The first element of the principal's selected row is its code, so the principal must
            // already have a list selected.
            String claveAjena = (String) ((ArrayList) this.getComboPrincipal().getSelectedItem()).get(0);
            // An empty, blank or "000" code loads nothing, so only the placeholder row is left.
            if (clavePrincipal != null && claveAjena != null && (!claveAjena.equals("") && !claveAjena.equals(" ") && !claveAjena.equals("000"))) {
                listaValores = (List<String>) miMotor.getTablaFiltradaFicherosAuxiliares(clavePrincipal, this.getClave(), claveAjena);
                for(Iterator iterator=listaValores.iterator();iterator.hasNext();){
                    String valor1 = (String) iterator.next();
                    iterator.hasNext();
                    String valor2 = (String) iterator.next();
                    valor = new ArrayList<>();
                    // The filtered codes begin with the principal's code: with claveAjena "28",
                    // the code "28079" is shown as "079".
                    valor.add(valor1.substring(claveAjena.length()));
                    valor.add(valor2);
                    this.addItem(valor);
                }
            }
        }
    }

    public String getValorPorDefecto() {
        return valorPorDefecto;
    }

    public void setValorPorDefecto(String valorPorDefecto) {
        this.valorPorDefecto = valorPorDefecto;
    }

     /**
      * Strings are matched against the row codes and lists are passed to the superclass; any other
      * argument, null included, leaves the selection unchanged.
      */
     public void setSelectedItem(Object anObject) {
        if (anObject instanceof String) 
            this.ajustarItem((String) anObject);
        else if (anObject instanceof ArrayList) 
            this.ajustarItem((ArrayList) anObject);
     }
    
    private void ajustarItem(String objeto) {
        String anObject = objeto;
        // Maps "" to " " so that it matches the placeholder row when no default value is set.
        if (anObject.equals("")) {
            anObject = " ";
        }
        // Selects the first row whose code matches; if none matches, the selection stays as it
        // was.
        for (int i = 0; i < this.getItemCount(); i++) {
            List<String> item = (ArrayList) this.getItemAt(i);
            if (item.get(0).equals(anObject)) {
                super.setSelectedItem(item);
                break;
            }
        }
    }

    private void ajustarItem(List<String> item){
        super.setSelectedItem(item);
    }
}
