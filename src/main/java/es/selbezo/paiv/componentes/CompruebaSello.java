/*
 * Lets the user pick a file, parses it as XML and checks the value inside its Sello tag against a
 * hash of the rest of the document text. It shows the result in a dialog and then ends the
 * process.
 */
package es.selbezo.paiv.componentes;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

public final class CompruebaSello {

    private CompruebaSello(){
    }

    public static void main(String[] args) {
    	try{
    		File f =AEATHerramientas.seleccionarFicheroParaLeer(null, "Fichero a comprobar",null,null,null);
    		
    		Document doc  = AEATHerramientas.documento(new FileInputStream(f));
    		String sdoc = doc.getDocumentElement().toString();
    		//Se quita la marca Sello 
    		String sinSello = sdoc.substring(0, sdoc.indexOf("<Sello>"));
    		sinSello += sdoc.substring(sdoc.indexOf("</Sello>")+8);
    		String sello = sdoc.substring(sdoc.indexOf("<Sello>")+7, sdoc.indexOf("</Sello>"));
    		// The hash is String.hashCode of a fixed prefix plus the text without the seal,
    		// written in decimal.
    		String hashnuevo = Integer.toString(("AEAT_INTERNET:"+sinSello).hashCode());
    		if(hashnuevo.equals(sello)){
    			JOptionPane.showMessageDialog(null, "Sellos identicos", "BIEN", JOptionPane.INFORMATION_MESSAGE);    			 
    		}else{
    			JOptionPane.showMessageDialog(null, "El sello no coincide", "MAL", JOptionPane.ERROR_MESSAGE);				    	          
    		}
    		
    	}catch(Exception exx){
    		JOptionPane.showMessageDialog(null, "ERROR: "+exx.toString(), "MAL", JOptionPane.ERROR_MESSAGE);
    		
    	}
    	System.exit(0);

    }

}
