package es.selbezo.paiv.componentes;

import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.tipos.TipoDatosRegistro;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/** 
*
* CLASE AEATtabla
*
*<b>Nombre:</b> AEATtabla. <br>
*<b>Descripci&oacute;n:</b> Gestiona estado de la tabla.<br>
*/
public final class AEATtabla implements AEATcontenedores {

	private JTable mTabla = null;
	private CambioSeleccionListener mCs = new  CambioSeleccionListener();
	private String [] mPaths=null; //En realidad será un String con el nombre de las columnas, 
									// donde se almacenan los controles de esa columna
	static final long serialVersionUID = 0L;
	
	/**
	 * Constructor de AEATtabla
	 * @param tabla jTable
	 * @param paths nombres de los controles de cada columna
	 */
	public AEATtabla( JTable tabla, String[] paths) {

		mTabla = tabla;
		
		// Row height is recomputed whenever the table's font changes.
		mTabla.addPropertyChangeListener("font", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent arg0) {
				ajustaAltoFila();
			} });		
		
		mPaths = paths.clone();
		if (mCs.getmGc()!=null) {
			mTabla.addMouseListener(mCs);
			mTabla.addKeyListener(mCs);
		}
		
		// The height is based on the look-and-feel "Table.font", not the table's own font. A
		// 12-point font gives 16-pixel rows.
		ajustaAltoFila();
	}
	
	/**
	 * Ajusta el alto de las filas de la tabla a la fuente actual.
	 */
	private void ajustaAltoFila(){

		UIDefaults uiPordefecto = UIManager.getLookAndFeelDefaults();
		Font fuente = (Font)uiPordefecto.get("Table.font");
		
		mTabla.setRowHeight(fuente.getSize()+4);
		
	}
	
	public void iniciaScrollBars()
	{
		
	}
	
	/**
	 * A&ntilde;ade un gestor de componentes al CambioSeleccionListener para hacer el setGc
	 * @param gc gestor de componentes
	 */
	public void gestor(AEATgestorComponentes gc)
	{
		mCs.setmGc(gc);
		mCs.setmJt(mTabla);
		// Mouse and key listeners are attached only when column paths exist.
		if (mPaths!=null) {
			mTabla.addMouseListener(mCs);
			mTabla.addKeyListener(mCs);
		}
	}
	
	
	
	public boolean cargar()
	{
		//la cabecera no se la tocamos todavia
		
		// borramos la lista antigua hasta que no quedan filas
		try	{
			// Rows are removed until removeRow(0) throws on an empty model. Reloading happens
			// inside the catch, once the model is empty.
			while (true)
				((DefaultTableModel) mTabla.getModel()).removeRow(0);
		} catch( Exception e ) { // ArrayIndexOutOfBoundsException
			IMotor im = AEATGestorConMotor.dameMotorGeneral();
			// Records are numbered from 1 and read until the motor returns null or an empty list.
			int r=1;

			// Without a source, the table is left empty and false is returned.
			if(mCs.getmGc().fuente()==null) return false;
			List<TipoDatosRegistro> aldatos=im.obtenerRegistroTabla(mCs.getmGc().fuente(), r);
			aldatos = this.limpiarParaSociedades(aldatos);
			
			while ((aldatos!=null) && (aldatos.size()>0)) {
				List<String> v= new ArrayList<String>();
				// The first value of each row is the record number.
				v.add(Integer.toString(r));
				
				for (int h=0;h<mTabla.getColumnCount();h++) {
					try
					{
						// mPaths is indexed by column. A missing entry throws here, and the catch
						// blanks the cell.
						String nomControl=mPaths[h];
						String s=null;
						
						// The first entry whose name matches case-insensitively wins. If none
						// matches, s stays null and nothing is appended for this column.
						for (int k=0; k<aldatos.size();k++ ) {
							if (nomControl.equalsIgnoreCase(aldatos.get(k).getNombreEntrada()))
							{
								s=(String)((TipoDatosRegistro)aldatos.get(k)).getValor();
								if (s==null)
								{
									s="";
								}							
								break;
							}
						}
						// lo ponemos en un array que nos vale como línea
						// para rellenarla hay que encontrar su correspondencia con la columna
						if (s!=null)
						{
							Locale locale = new Locale("es", "ES");  
							DecimalFormatSymbols dfSymbol = new DecimalFormatSymbols(locale);

							RegEntrada ent = new RegEntrada();

							// Without a motor, a default RegEntrada is used for the type lookup.
							if (im!=null)
							{
								ent=im.obtenerCaracteristicasPartida(nomControl);
							}


							// Detecto si el tipo de dato
							String sTipoDato = ent.getTipoDato();


							// Same pattern as in AEATeditMotor, but with the decimals taken from
							// the entry's characteristics, e.g. dec=2 gives "1.234,50".
							if ((sTipoDato.equalsIgnoreCase("Doble")) || (sTipoDato.equalsIgnoreCase("BigDecimal")))  
							{
								int dec = ent.getNumDecimales();

								String ff="###,###,###,###,##0";

								if (dec>0)
									ff+=".";

								for(int t=0; t<dec; t++)
									ff+='0';

								DecimalFormat decf=new DecimalFormat(ff,dfSymbol);  // formato decimal
								double dcomp=0;
								BigDecimal bdComp = BigDecimal.ZERO;

								if (!s.equals(""))
								{
									dcomp=Double.parseDouble(s);
									bdComp = new BigDecimal(s);

									// Only the upper limit of 1e15 is checked here. Above it, the
									// exception leads to a blank cell.
									if (
											(dcomp > 1000000000000000.0)  // overflow tamaño 16
								
										)  // overflow
									{
										v.add("");
										throw new AEATExcepcionCon("Overflow");
									}
						
										
								}

								s=decf.format(bdComp);  // FORMATEAMOS EL CONTENIDO					
							}

							else if (sTipoDato.equalsIgnoreCase("Entero")) // si el contenido es entero
							{
								DecimalFormat decf=new DecimalFormat("#,###,###,###",dfSymbol);  // formato decimal
								int dcomp=0;
								if (!s.equals(""))
								{
									// Values with a fraction, such as "12.0", fail to parse and
									// end up as a blank cell through the catch below.
									dcomp=Integer.parseInt(s);
								}
								s=decf.format(dcomp);		// FORMATEAMOS EL CONTENIDO
							}

							v.add(s);
						}
					}
					catch ( Exception exx) {
						// A failure in one column blanks that cell and the loop goes on with the
						// next column.
						v.add("");
					}
				}
				((DefaultTableModel) mTabla.getModel()).addRow(v.toArray());
				r++;
				aldatos=im.obtenerRegistroTabla(mCs.getmGc().fuente(), r);			
			}		
			return true;
		}		
	}
	
	/**
	 * Entries whose names contain REGISTRO_, _ANADIR or _ESTADO_REG are dropped. The rest are
	 * copied into new objects. A null list is returned as null, which ends the loading loop.
	 */
	private List<TipoDatosRegistro> limpiarParaSociedades(List<TipoDatosRegistro> ret ) {
		if (ret==null)
			return null;
		
		List<TipoDatosRegistro> ret2 = new ArrayList<TipoDatosRegistro>();
		
		for (int i=0; i<ret.size(); i++) {
			if (!ret.get(i).getNombreEntrada().contains("REGISTRO_") &&
					!ret.get(i).getNombreEntrada().contains("_ANADIR") &&
					!ret.get(i).getNombreEntrada().contains("_ESTADO_REG"))
			{
				TipoDatosRegistro tr  = new TipoDatosRegistro(ret.get(i).getNombreEntrada(), ret.get(i).getValor(), ret.get(i).getEstado());
				tr.setTipoDato(ret.get(i).getTipoDato());
				ret2.add(tr);
				tr=null;
			}
		}
		return (ret2);
	}

	/**
	 * Pone la partida cual en el componente (control)
	 * @param cual posici&oacute;n de la partida (desde 1)
	 *
	 */
	public void irA(int cual)
	{
		try
		{
			int cuenta=mTabla.getRowCount();
			// Only positions 1 to rowCount are accepted, and anything else is ignored. Row cual-1
			// is selected, and the manager receives the 1-based cual.
			if (!(cual<1) && !(cuenta<cual))
			{
				mTabla.setRowSelectionInterval(cual-1,cual-1);	
				mTabla.scrollRectToVisible(mTabla.getCellRect(cual-1,0,true));
				mCs.getmGc().irA(cual);
			}
		}
		catch ( Exception exx )
		{
			AEATLogger.getLogger().fatal(exx);
		}
	}
	
	public void restaurarValoresIniciales(){
		
	}	
	
	public boolean borrar() {
		// Deletion only goes ahead when the manager has a current position above 0.
		if (mCs.getmGc().posicion()>0)
			return mCs.getmGc().borrar();
		else return false;
	}
	
	public String raiz() {
		return null; //nulo. La tabla no se carga por panel
	}

	public boolean getError() {
		return mCs.getmGc().getError();
	}
	
	public boolean tieneContenido() {
		return mCs.getmGc().tieneContenido();
	}
	public void setInitialFocus(){
		
	}
}
