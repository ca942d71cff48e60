package com.selbezo.OrigenDatos.raw;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.OrigenDatos.mem.Tabla;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Derivación de la persistencia basada en Stream
 */

public class Persistencia extends com.selbezo.OrigenDatos.stream.Persistencia
{
	/*
	 * Establece la raiz del origen de datos a partir de la cadena serializada recibida,
	 * o crea una tabla raiz vacía si no se recibe nada
	 */
	@Override
	public boolean establece(OrigenDatosMem origenDatos, IGestorConfiguracion gc, Object raiz)
	{
		try
		{
			String xml = null;
			if (raiz==null)
			{
				// With no input, a fresh root is built from configuration and nothing is
				// deserialized.
				origenDatos.setRaiz(new Tabla(FuncionesUtiles.dameNombreTablaRaiz(gc), gc));
				return true;
			}
			xml = raiz.toString();
			// If reading fails, the root stays null and false is returned.
			origenDatos.setRaiz(null);	// Liberamos el anterior
			// ISO-8859-1 maps each char 0–255 to one byte, so the string must hold the serialized
			// bytes one per char.
			InputStream bais = new ByteArrayInputStream ( xml.getBytes("ISO-8859-1") );
			ObjectInputStream ois = new ObjectInputStream(bais);
			origenDatos.setRaiz((Tabla)ois.readObject());
			// Deserialization leaves the transient gc null in the whole tree.
			origenDatos.getRaiz().setGc(gc);
			ois.close();ois=null;bais.close();bais=null;
		}
		catch(Exception e) {FuncionesUtiles.muestraError(e); return false;}
		return true;

	}
	
	/*
	 * En raw devolvemos una copia como cadena utilizable posteriormente para inicializar
	 */
	@Override
	public Object obtener(IMotor motor)
	{
		Object objeto = null;
		try
		{	OrigenDatosMem odm = (OrigenDatosMem)(  (IPuenteOperacionesConDatos)((IMotorGestionFicheros)motor).getPuenteDatos()).getOrigenDatos();
			OutputStream os = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(odm.getRaiz());
			// Closing flushes the object stream before its bytes are read.
			oos.close();oos=null;
			ByteArrayInputStream bais = new ByteArrayInputStream (((ByteArrayOutputStream)os).toByteArray());
			objeto = FuncionesUtiles.convertStream2StringPersistencia( bais  );
			bais.close();bais=null;
			os.close();os=null;
		}
		catch(Exception e) {FuncionesUtiles.muestraError(e);}
		return objeto;
	}

}
