package es.selbezo.paiv.componentes.motorvisual;

import java.util.List;

/**
 * Configuración del documento formateador de un campo: la clase del documento, la clave con
 * la que se elige y los documentos alternativos.
 */
public class Documento {

	private final String nombreClaseDocumento;
	private final String claveConfiguracion;
	private final String claveConfiguracionAlternativa;
	private final List<Documento> docAltenativos;

	public Documento(String nombreClaseDocumento, String claveConfiguracion, String claveConfiguracionAlternativa,
			List<Documento> docAltenativos) {
		this.nombreClaseDocumento = nombreClaseDocumento;
		this.claveConfiguracion = claveConfiguracion;
		this.claveConfiguracionAlternativa = claveConfiguracionAlternativa;
		this.docAltenativos = docAltenativos;
	}

	public String getNombreClaseDocumento() {
		return nombreClaseDocumento;
	}

	public String getClaveConfiguracion() {
		return claveConfiguracion;
	}

	public String getClaveConfiguracionAlternativa() {
		return claveConfiguracionAlternativa;
	}

	public List<Documento> getDocAltenativos() {
		return docAltenativos;
	}
}
