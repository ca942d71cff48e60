package com.selbezo.OrigenDatos.stream;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.OrigenDatos.mem.Tabla;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objeto auxiliar para cargar o descargar el Origen de Datos.
 */
public class Persistencia implements IPersistencia
{
	/**
	 * Establece el origen de datos a partir de la configuraci&oacute;n y la
	 * fuente de datos.
	 * 
	 * @param od
	 *            OrigenDatos a inicializar.
	 * @param gc
	 *            Configuraci&oacute;n del motor.
	 * @param fuente
	 *            Fuente de datos.
	 * @return Devuelve verdadero si la operaci&oacute;n ha sido correcta.
	 */
	@Override
	public boolean establece(OrigenDatosMem od, IGestorConfiguracion gc, Object fuente)
	{
		try
		{
			// Si no hemos pasado fuente de datos, creamos un origen nuevo.
			if (fuente == null)
			{
				// With no source a new root table is built from the configuration, so a null
				// source succeeds as long as that construction does not throw.
				od.setRaiz(new Tabla(FuncionesUtiles.dameNombreTablaRaiz(gc), gc));
				return true;
			}
			// Hemos pasado una fuente de datos.
			else
			{
				// Vaciamos el Origen de Datos.
				od.setRaiz(null);

				// Variables de trabajo.
				InputStream stream = null;
				ByteArrayOutputStream byteOutputStream = null;
				String fuenteString;
				ObjectInputStream objIn;
				ByteArrayInputStream streamIn;

				// Verificamos el objeto.
				if (ByteArrayInputStream.class.isInstance(fuente))
				{
					streamIn = (ByteArrayInputStream) fuente;
				}
				else if (ByteArrayOutputStream.class.isInstance(fuente))
				{
					byteOutputStream = (ByteArrayOutputStream) fuente;
					// The bytes are taken from the output stream as it stands, so the value
					// returned by obtener can be passed back in as a source.
					streamIn = new ByteArrayInputStream(byteOutputStream.toByteArray());
				}
				else if (InputStream.class.isInstance(fuente))
				{
					stream = (InputStream) fuente;
					// Any other InputStream is read to its end and its bytes are wrapped. The
					// caller's stream is left exhausted and is not closed here.
					streamIn = new ByteArrayInputStream(stream.readAllBytes());
				}
				else
				{
					throw new ExceptionMotor("El objeto no es ni ByteArrayInputStream ni ByteArrayOutputStream ni un InputStream");
				}

				// Creamos el objeto leyendo del InputStream obtenido.
				objIn = new ObjectInputStream(streamIn);

				// Desearilizamos la tabla leida.
				od.setRaiz((Tabla) objIn.readObject());

				// Ponemos la configuraci&oacute;n en la tabla leida.
				od.getRaiz().setGc(gc);

				objIn.close();
				streamIn.close();

				// Liberamos recursos.
				stream = null;
				byteOutputStream = null;

				return true;
			}
		}
		catch (Exception e)
		{
			// Every failure, whether an unsupported type, a read error or a cast of the
			// deserialized object, is reported and turned into false. The root may then be left
			// null, because it was cleared before reading.
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	/**
	 * Obtiene una fuente de datos a partir del origen de datos.
	 * 
	 * @param m
	 *            Motor aplicaci&oacute;n.
	 * @return Devuelve la fuente de datos solicitada.
	 */
	@Override
	public Object obtener(IMotor m)
	{
		try
		{
			IPuenteOperacionesConDatos puente = (IPuenteOperacionesConDatos) ((IMotorGestionFicheros) m).getPuenteDatos();
			OrigenDatosMem od = (OrigenDatosMem) puente.getOrigenDatos();

			ByteArrayOutputStream stream = null;
			ObjectOutputStream objOut;

			stream = new ByteArrayOutputStream();
			objOut = new ObjectOutputStream(stream);
			objOut.writeObject(od.getRaiz());
			objOut.close();

			// The output stream is returned so that it can be passed back to establece. Null is
			// returned only when something failed.
			return stream;
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}
}
