/*
 * Chooses the bar code object for PDF417 when the applet starts and copies PDF417 applet
 * parameters onto that object's rows, columns, error-correction level and compaction mode. init
 * assigns the object before it calls the superclass init. setParameter passes each parameter to
 * the superclass first and then casts BC to BarCode2D, so that cast needs a BarCode2D to be
 * assigned.
 */
package com.peltanor.rbarcode;

// Applet for 2D (PDF417) bar codes
public class BCApplet2D extends BCApplet {

    
    @Override
    public void refresh() {
        super.refresh();
    }
    
    @Override
    public void init() {
        // Initialize the appropriate barcode object.
    	if ( getStringParam("CODE_TYPE","").toUpperCase().compareTo("")==0 ) {
    		BC=new BarCode2D();
    		
    	}
    	// The value is upper-cased before the match, so "pdf417" also selects it.
    	if ( getStringParam("CODE_TYPE","").toUpperCase().compareTo("PDF417")==0 ) {
    		BC=new BarCode2D();
    		
    	}
        super.init();
    }
        
    // Sets an applet parameter and the matching PDF417 settings.
    @Override
    public void setParameter(String name,String value) {
        super.setParameter(name, value);

        // new Integer throws NumberFormatException when the value is not a decimal integer.
        if ( name.compareTo("PDF_ROWS")==0 ) {
            ((BarCode2D)BC).PDFRows=new Integer(value);
        }

        if ( name.compareTo("PDF_COLUMNS")==0 ) {
            ((BarCode2D)BC).PDFColumns=new Integer(value);
        }

        if ( name.compareTo("PDF_ECLEVEL")==0 ) {
            ((BarCode2D)BC).PDFECLevel=new Integer(value);
        }
        
        // BINARY gives mode 0, TEXT gives 1 and NUMERIC gives 2. The match is case-sensitive, and
        // any other value leaves the mode as it was.
        if ( name.compareTo("PDF_COMPACTION")==0 ) {
            if ( value.compareTo("BINARY")==0 ) {
                ((BarCode2D)BC).PDFMode=0;
            }
            if ( value.compareTo("NUMERIC")==0 ) {
                ((BarCode2D)BC).PDFMode=2;
            }
            if ( value.compareTo("TEXT")==0 ) {
                ((BarCode2D)BC).PDFMode=1;
            }
        }

        
    }
}
