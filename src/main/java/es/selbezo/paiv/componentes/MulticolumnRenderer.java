package es.selbezo.paiv.componentes;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Pinta los elementos [código, descripción] de una lista desplegable: en la lista
 * abierta todas las columnas, en la caja solo la columna indicada.
 */
public class MulticolumnRenderer implements ListCellRenderer {

	private final DefaultListCellRenderer pintor = new DefaultListCellRenderer();
	private final int columna;

	/**
	 * @param columna columna que se ve en la caja cerrada
	 */
	public MulticolumnRenderer(int columna) {
		this.columna = columna;
	}

	public Component getListCellRendererComponent(JList lista, Object valor, int indice, boolean seleccionado,
			boolean conFoco) {
		Object texto = valor;
		if (valor instanceof List<?>) {
			List<?> columnas = (List<?>) valor;
			if (indice == -1 && columna < columnas.size())
				texto = columnas.get(columna);
			else {
				StringBuilder sb = new StringBuilder();
				for (Object c : columnas)
					sb.append(c).append("  ");
				texto = sb.toString().trim();
			}
		}
		return pintor.getListCellRendererComponent(lista, " ".equals(texto) || "".equals(texto) ? " " : texto,
				indice, seleccionado, conFoco);
	}
}
