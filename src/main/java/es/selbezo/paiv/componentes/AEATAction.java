package es.selbezo.paiv.componentes;

import com.selbezo.Utilidades.FuncionesUtiles;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Clase para gestionar de forma transparente el doble click de botones que
 * producen la bloqueo de la aplicación
 */
public abstract class AEATAction extends AbstractAction
{
    private static final long serialVersionUID = -2935480541912388852L;
    /**
     * Null means no busy check, so actionPerformed runs every event.
     */
    private static Class<?>[] instancias = null;

    /**
     * Asignar las clases para tomar sus valores estáticos
     *
     * @param instancias Clases a consultar
     */
    public static void setInstancias(Class<?>[] instancias)
    {
        AEATAction.instancias = instancias;
    }

    /**
     * Constructor para el AEATAction
     *
     * @param name Nombre del componente
     * @param rutaIcono Nombre del icono del botón. Debe estar en el directorio
     * de aplicación
     */
    public AEATAction(String name, String rutaIcono)
    {
        super(name);

        try
        {
            if (rutaIcono != null)
            {
                // The path is resolved through the runtime subclass, so a path without a leading
                // slash is relative to that subclass's package.
                URL dirIcono = this.getClass().getResource(rutaIcono);
                if (dirIcono == null)
                {
                    // This is thrown only to reach the catch below. A missing icon just shows a
                    // warning, and the action is still built, without SMALL_ICON.
                    throw new Exception("Path not found");
                }

                putValue(SMALL_ICON, new ImageIcon(Toolkit.getDefaultToolkit().getImage(dirIcono)));
            }
        } catch (Exception ex)
        {
            FuncionesUtiles.muestraAviso("Icono para " + name + " en " + rutaIcono + " no encontrado!!!");
        }
    }

    public AEATAction(String name, Icon icon)
    {
        super(name, icon);
    }

    /**
     * Constructor
     *
     * @param name Nombre del componente
     */
    public AEATAction(String name)
    {
        super(name);
    }

    /**
     * Funcionalidad que va a ejecutar el evento
     *
     * @param e Datos del evento.
     */
    public abstract void actionperformed(ActionEvent e);

    /**
     * Funcionalidad a realizar por el evento. Comprueba si está ocupado es
     * decir, que se está haciendo doble click y evitamos el paso siguiente.
     *
     * @param e Información del evento realizado.
     *
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        try
        {
            // Primero comprobamos si está ocupado
            if (instancias != null)
            {
                for (Class<?> inst : instancias)
                {
                    try
                    {
                        // Each class needs a static no-argument isBusy, because invoke(null) fails
                        // for an instance method. Any failure is only warned about, and that class
                        // then counts as not busy.
                        Method funcion = inst.getDeclaredMethod("isBusy");
                        Object o = funcion.invoke(null);
                        // A null result counts as not busy.
                        if ((o != null) && (Boolean) o)
                        {
                            // While any listed class reports busy, the event is dropped, not
                            // queued. This is what absorbs the second click of a double click.
                            return;
                        }
                    } catch (Exception ex)
                    {// No existe ese método
                        FuncionesUtiles.muestraAviso(ex);
                    }

                }
            }

            actionperformed(e);
        } catch (Exception ex)
        {
            // Failures from the subclass action are shown to the user, not propagated to the Swing
            // event dispatcher.
            FuncionesUtiles.muestraError(ex);
        }

    }
}
