package com.selbezo.motorreglas.Motor;

import com.selbezo.ProcesadorReglas.IProcesadorReglas;
import com.selbezo.ProcesadorReglas.PartidaModificada;
import com.selbezo.Puente.PuenteOperacionesConDatos;
import com.selbezo.Puente.TablaMotor;

import java.util.List;
import java.util.Map;

/**
 * Adds file and database operations to IMotor. getDiscriminante and obtenerClaveActiva are
 * redeclared with identical signatures, which changes no contract.
 */
public interface IMotorGestionFicheros extends IMotor
{

	public boolean flush(String NombreTabla);
	
	public boolean flushActualizarRegistro(String NombreTabla);

	public boolean commitDataBase();
	
	public boolean rollbackDataBase();
	
	@Override
	public String getDiscriminante();

	@Override
	public long obtenerClaveActiva(String nombreTabla);

	public boolean chequear(String nombrePartida, boolean aplicarListener);

	public TablaMotor getNodoPrincipal();

	public void setNodoPrincipal(TablaMotor nodoTablaMotor);

	public boolean forzarEscrituraRsDatosRsEstadosalOD(String nombreTabla);

	public void setIgnorarRegistrosDeEstados(boolean estado);

	public boolean getIgnorarRegistrosDeEstados();

    /**
     * <p>Añade un registro a tabla. La 'clave' es utilizada como número de registro.
     * </p>
     * 
     * @param	nombreTabla Nombre de la tabla
     * @param	clave Clave del registro
     * @return	long Una clave única de registro. -1 si hubo un error
    **/
	public long anniadirRegistro(String nombreTabla, long clave);
    
	public IProcesadorReglas getMotorReglas();

	public boolean notificarPartidasModificadas(Map<String, PartidaModificada> partidasModificadas);

	public boolean notificarTablasModificadas(Map<String, List<PuenteOperacionesConDatos.regTablaModificada>> tablasModificadas);
	
	public void addPartidaQueHizoSaltarRegla(int numeroRegla, String nombrePartida);

	public void construirArbol(boolean tablas);

	/**
	 * Pairs with overwriteListaNodosPrincipales; both pass the node list as an untyped Object.
	 */
	public Object cloneListaNodosPrincipales();
		
	public boolean overwriteListaNodosPrincipales(Object punteroCopiaPartida);
}
