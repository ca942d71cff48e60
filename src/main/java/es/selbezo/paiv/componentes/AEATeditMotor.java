package es.selbezo.paiv.componentes;

import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.motorreglas.Motor.IMotor;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.text.JTextComponent;

/** 
*
* CLASE AEATeditMotor
*
*<b>Nombre:</b> AEATeditMotor. <br>
*<b>Descripci&oacute;n:</b>  Gestiona un objeto que hereda de la clase JTextComponent.
 * Implementa la interface AEATConectoresMotor.<br>
*/
public final class AEATeditMotor extends AEATComunesMotor implements AEATConectoresMotor {

	private JTextComponent mComponente=null;
	
	public String nombre() {
		return mComponente.getName();
	}

	public AEATeditMotor(JTextComponent comp) {
		mComponente=comp;
	}
	
	 /**
	  * This is reset at the start of every aComponente call and holds its result.
	  */
	 private boolean bRETORNO=false;
	/**
	 * Pasa al componente (control) el contenido de la partida que hay en el motor
	 * @param mt Motor
	 * @return true si la partida tiene contenido
	 * @throws AEATExcepcionCon 
	 */
	
	public boolean aComponente(IMotor mt) throws AEATExcepcionCon {
		try {
			bRETORNO=false;
			String comp=mt.obtenerPartidaString(getCampo());// si no lo encuentra devuelve string vacio
			
			// estados de la partida: 255 -> nm, 254 -> sl, 253 -> nv
			int est=mt.obtenerEstadoPartida(getCampo());
			if (est==255)
			{
				estado("nm");
			}
			else if (est==254)
			{
				estado("sl");
			}
			else if (est==253)
			{
				estado("nv");
			}
			
			if (comp==null)
			{
				comp="";
			}
			
			Locale locale = new Locale("es", "ES");  
			DecimalFormatSymbols dfSymbol = new DecimalFormatSymbols(locale);  
			
			// The document class decides the format. Double and BigDecimal documents are checked
			// first, then integer, date and text.
			if ((AEATmotorCtrlDocument.getdDbl().getClass().isAssignableFrom(mComponente.getDocument().getClass())) || AEATmotorCtrlDocument.getdBDecimal().getClass().isAssignableFrom(mComponente.getDocument().getClass()))  // si el contenido es doble
			{
				
				int dec=0;
				
				if (AEATmotorCtrlDocument.getdBDecimal().getClass().isAssignableFrom(mComponente.getDocument().getClass()))
					dec=((AEATmotorCtrlDocument.AEATBigDecimalDocument) mComponente.getDocument()).decimales();
				else
					dec=((AEATmotorCtrlDocument.AEATDobleDocument) mComponente.getDocument()).decimales();

				// With dec=2 the pattern is "###,###,###,###,##0.00", and with Spanish symbols
				// 1234567.5 shows as "1.234.567,50".
				String ff="###,###,###,###,##0";
				if (dec>0)
					ff+=".";
				for(int i=0; i<dec; i++)
					ff+='0';
				
				DecimalFormat decf=new DecimalFormat(ff,dfSymbol);  // formato decimal
				double dcomp=0;
				BigDecimal bdComp = BigDecimal.ZERO;
				
				// An empty value formats BigDecimal.ZERO, so the control shows "0" or "0,00" and
				// the method returns false.
				if (!comp.equals(""))
				{
					RegEntrada entrada = mt.obtenerCaracteristicasPartida(this.getCampo());
					int iLongitud = entrada.getTamannioCampo();
							
					
					dcomp=Double.parseDouble(comp);
					bdComp = new BigDecimal(comp);
					if (dcomp!=0)
						bRETORNO=Boolean.TRUE;
					else
						bRETORNO=Boolean.FALSE;
					// The limits depend on a field size of 11 from the entry's characteristics.
					// Out of range, the control is emptied and the exception is wrapped again by
					// the outer catch.
					if (
							(iLongitud==11 && dcomp > 99999999999.99) // overflow tamaño 11
							||
							(dcomp > 1000000000000000.0)  // overflow tamaño 16
							)  // overflow
					{
						mComponente.setText("");   // quedara el control vacio
						throw new AEATExcepcionCon("Overflow");
					}
					else if (
							(iLongitud==11 && dcomp < -9999999999.9)  // underflow tamaño 11
							||
							(dcomp < -99999999999999.98)// underflow tamaño 16
							)  // underflow
					{
						mComponente.setText("");   // quedara el control vacio
						throw new AEATExcepcionCon("Overflow");
					}
						
				}
				
				// Formatting the BigDecimal rather than the double keeps every digit of the stored
				// string. DecimalFormat rounds extra decimals half-even.
				comp=decf.format(bdComp);  // FORMATEAMOS EL CONTENIDO				
			}

			else if (AEATmotorCtrlDocument.getdInt().getClass().isAssignableFrom(mComponente.getDocument().getClass())) // si el contenido es entero
			{
				DecimalFormat decf=new DecimalFormat("#,###,###,###",dfSymbol);  // formato decimal
				int dcomp=0;
				if (!comp.equals(""))
				{
					try
					{
						dcomp=Integer.parseInt(comp);
					}
					catch (NumberFormatException e)  // Nos ha Devuelto por un Casting incorrecto de string a integer
					{
						// Values such as "12.0" fail parseInt, so they are retried without the
						// fraction and give 12.
						if (comp.charAt(comp.indexOf('.')+1)=='0') // Comprobamos que la causa del error es que algún dato nos entra como entero pero viene con .0
						{
							comp=comp.substring(0, comp.indexOf('.'));
							dcomp=Integer.parseInt(comp);
						}
					}
					if (dcomp!=0)
						bRETORNO=Boolean.TRUE;
					else
						bRETORNO=Boolean.FALSE;
					// Only non-empty values are formatted. An empty integer field stays empty.
					comp=decf.format(dcomp);		// FORMATEAMOS EL CONTENIDO
				}
			}
			else if (AEATmotorCtrlDocument.getdFecha().getClass().isAssignableFrom(mComponente.getDocument().getClass()))  // si el contenido es fecha
			{
				SimpleDateFormat formatter=new  SimpleDateFormat ("dd/mm/yyyy");
				// "00000000" is treated like an empty date. Dates always return false.
				if ((!comp.equals(""))&&(!comp.equals("00000000")))
				{
					Date valorFecha=null;
					try
					{
						valorFecha=formatter.parse(comp);
					}
					catch ( ParseException e)
					{
						// la fecha viene como aaaammdd
						comp=comp.substring(6,8)+"/"+comp.substring(4,6)+"/"+comp.substring(0,4);
						valorFecha=formatter.parse(comp);
					}
					comp=formatter.format(valorFecha);  // FORMATEAMOS EL CONTENIDO
					bRETORNO=Boolean.FALSE;
				}
			}
			
			else if (AEATmotorCtrlDocument.getdAlfab().getClass().isAssignableFrom(mComponente.getDocument().getClass()) || AEATmotorCtrlDocument.getdString().getClass().isAssignableFrom(mComponente.getDocument().getClass())  ) //si el contenido es alfabético
			{
				if (!comp.equalsIgnoreCase(""))
					bRETORNO=true;
				else
					bRETORNO=false;
			}
			
			// For CadNum and CadNum2 entries, a value shown as "0" is blanked. This runs after
			// formatting, so an integer zero ends up empty.
			if (((mt.getGestorConfiguracion().getEntrada(this.getCampo()).getTipoDato().equalsIgnoreCase("CadNum"))||
				mt.getGestorConfiguracion().getEntrada(this.getCampo()).getTipoDato().equalsIgnoreCase("CadNum2"))&&
				comp.equalsIgnoreCase("0"))
				comp="";
			
			mComponente.setText(comp);
			return bRETORNO;
		} catch (Exception exx)
		{
			// Any failure leaves the control empty and rethrows with the cause.
			mComponente.setText("");
			throw new AEATExcepcionCon(exx);
		}
		
	}
	/**
	 * Pasa al motor mt el contenido que hay en el componente (control)
	 * @param mt Motor
	 * @throws AEATExcepcionCon 
	 */
	public void aMotor(IMotor mt) throws AEATExcepcionCon{
		try {
			String valor=mComponente.getText();
			if (         (AEATmotorCtrlDocument.getdDbl().getClass().isAssignableFrom(mComponente.getDocument().getClass())) ||
					     (AEATmotorCtrlDocument.getdBDecimal().getClass().isAssignableFrom(mComponente.getDocument().getClass())) ||
					     (AEATmotorCtrlDocument.getdInt().getClass().isAssignableFrom(mComponente.getDocument().getClass()))
					)
			{
				// This undoes the Spanish format: "1.234,50" becomes "1234.50". Dots must be
				// removed before commas become dots, or the decimal point would be stripped as
				// well.
				valor=valor.replaceAll("\\.","");
				valor=valor.replaceAll(",",".");
			}
			if (AEATmotorCtrlDocument.getdString().getClass().isAssignableFrom(mComponente.getDocument().getClass()))
				valor=valor.replaceAll("\n","");
			mt.establecerPartida(getCampo(), valor);
		}
		catch (Exception exx) {
			throw new AEATExcepcionCon(exx);
		}
	}
	

	public void estado(String e) {
		 estado(mComponente, e);	
	}

	public String estado() {
		return estado(mComponente);
	}

	public Object valorAct() {
		return mComponente.getText();
	}

	
}
