package com.selbezo.GestionFicheros.Importacion.ODBC;

/**
 * Gestor de la base de datos del año anterior (ClaseGestorAnnioAnterior).
 */
public interface IPreviousBBDDManager {

}
