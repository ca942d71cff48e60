/*
 * Scrolls a shared JScrollPane so that a text field or text area that gains focus comes into view.
 * On each focus gain it first checks where focus came from: it counts as coming from inside the
 * pane only if the previous component is showing, both scroll bars have room to move, and that
 * component lies within the pane's on-screen area. Scrolling happens when focus came from outside,
 * or when Tab or Enter is held according to Teclado. The target offset comes from a static list of
 * ElementoPanel entries, matched by component name and shared by every instance. The scroll pane
 * must be set before any focus event arrives.
 */
package es.selbezo.paiv.componentes;

import com.selbezo.motorreglas.Motor.IMotor;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.w3c.dom.Document;

/**
 * <p>Título: AEATcursorFocoListener</p>
 * <p>Descripción: Listener de un control para el texto </p>
 */

 class AEATcursorFocoListener implements FocusListener
{
  private IMotor mMotor;
  private Document mDoc;
  private JScrollPane mScroll;

  /**
   * Static, so every listener reads the same list, and setmArray swaps it for all of them at once;
   * entries are matched by nombre() against the focused component's name.
   */
  private static List<ElementoPanel> mArray =
    new ArrayList<ElementoPanel>();

  public AEATcursorFocoListener()
  {
  }
  // desplaza las barras del scroll para mostrar el campo que recibe el foco
  public void focusGained(FocusEvent e)
  {
    boolean bMismoContenedor = false;
    JComponent comp1 = null;

    // With no previous component, such as focus coming from another window, the flag stays false
    // and the view is always scrolled.
    if(e.getOppositeComponent() != null)
    {
      try
      {
        if(e.getOppositeComponent().getName() != null)
        {
          // Focus arriving from the component named "CopiarCalculadora" is treated like having no
          // previous component, which forces a scroll.
          if(!e.getOppositeComponent().getName().equals("CopiarCalculadora"))
          {
            comp1 = (JComponent) e.getOppositeComponent();
          }else  comp1 = null;
        }else comp1 = (JComponent) e.getOppositeComponent();
      } catch (Exception exx)
      {
        // A previous component that is not a JComponent fails the cast and ends up here, so
        // scrolling is forced as well.
        comp1 = null;
      }

      if(comp1 != null && comp1.isShowing())
      {
        {
          if (getmScroll() != null &&
              getmScroll().getVerticalScrollBar() != null &&
              getmScroll().getHorizontalScrollBar() != null &&
              getmScroll().getVerticalScrollBar().getMaximum() >
              getmScroll().getVerticalScrollBar().getVisibleAmount() &&
              getmScroll().getHorizontalScrollBar().getMaximum() >
              getmScroll().getHorizontalScrollBar().getVisibleAmount())
          {
            Point p1 = comp1.getLocationOnScreen();
            Point p2 = getmScroll().getLocationOnScreen();
            int alto = getmScroll().getHeight();
            int ancho = getmScroll().getWidth();

            // Compares the previous component's screen location with the pane's screen origin and
            // its size.
            if(p1.x >= p2.x && p1.x <= ancho && p1.y >= p2.y && p1.y <= alto)
              bMismoContenedor = true;
            else bMismoContenedor = false;
          } else bMismoContenedor = false;
        }
      } else bMismoContenedor = false;
    } else bMismoContenedor = false;

    // A mouse click between fields already inside the pane leaves the view alone, while Tab or
    // Enter always realigns it.
    if(Teclado.isPressed(KeyEvent.VK_TAB) || Teclado.isPressed(KeyEvent.VK_ENTER) ||
			!bMismoContenedor)
    {

      Object obj = e.getSource();

      JTextField jText;
      JTextArea jText2;
      // Stays (0,0) when no list entry matches the name, and that sends each scrollable bar to 0.
      Point posicion = new Point();

      // desplazamiento vertical
      if(getmScroll().getVerticalScrollBar().getMaximum() >
         getmScroll().getVerticalScrollBar().getVisibleAmount())
      {
        String s;
        if(obj instanceof JTextField)
        {
          jText = new JTextField();

          jText = (JTextField) e.getSource();

          // Linear search in which the first entry with a matching name wins, so duplicate names
          // after it are ignored.
          for(int i = 0; i < getmArray().size(); i++)
          {
            s = getmArray().get(i).nombre();

            if(jText.getName().equals(s))
            {
              posicion = getmArray().get(i).posicion();
              break;
            }
          }

          int posicionscrolly = getmScroll().getVerticalScrollBar().
              getLocationOnScreen().y;
          int tamanoscroll = posicionscrolly +
              getmScroll().getVerticalScrollBar().getVisibleAmount();

          // Positions within the first visible span need no offset, so the bar is reset to the
          // top.
          if(posicion.y > getmScroll().getVerticalScrollBar().getVisibleAmount())
          {
            // Example: posicion.y 900, bar screen y 100, visible amount 400 and field height 20
            // give tamanoscroll 500 and value 900 - (500 - 40) = 440; setValue keeps the result
            // inside the bar's model range.
            int value = (posicion.y -
                         (tamanoscroll - 2 * jText.getHeight()));

            getmScroll().getVerticalScrollBar().setValue(value);
          } else
          {
            getmScroll().getVerticalScrollBar().setValue(0);
          }
        } else
        {
          // This test matches only sources whose class is JTextArea or a superclass of it, so a
          // JTextArea subclass gets no vertical scrolling here.
          if(obj.getClass().isAssignableFrom(JTextArea.class))
          {
            jText2 = new JTextArea();
            jText2 = (JTextArea) e.getSource();

            for(int i = 0; i < getmArray().size(); i++)
            {
              s = getmArray().get(i).nombre();
              if(jText2.getName().equals(s))
              {
                posicion = getmArray().get(i).posicion();
                break;
              }
            }

            if(getmScroll().getVerticalScrollBar() != null)
            {
              int posicionscrolly = getmScroll().getVerticalScrollBar().
                  getLocationOnScreen().y;
              int tamanoscroll = posicionscrolly +
                  getmScroll().getVerticalScrollBar().getVisibleAmount();

              if(posicion.y >
                 getmScroll().getVerticalScrollBar().getVisibleAmount())
              {
                int value = (posicion.y -
                             (tamanoscroll - 2 * jText2.getHeight()));
                getmScroll().getVerticalScrollBar().setValue(value);
              } else
              {
                getmScroll().getVerticalScrollBar().setValue(0);
              }
            }
          }
        }
      }
      // desplazamiento horizontal
      if(getmScroll().getHorizontalScrollBar().getMaximum() >
         getmScroll().getHorizontalScrollBar().getVisibleAmount())
      {
        // Uses the same formula as the vertical case, but with x coordinates and component widths.
        if(obj instanceof JTextField)
        {
          jText = new JTextField();

          jText = (JTextField) e.getSource();

          String s = null;

          for(int i = 0; i < getmArray().size(); i++)
          {
            s = getmArray().get(i).nombre();
           if(jText.getName().equals(s)) {
              posicion = getmArray().get(i).posicion();
              break;
            }
          }

          if(getmScroll().getHorizontalScrollBar() != null)
          {
            int posicionscrollx = getmScroll().getHorizontalScrollBar().
                getLocationOnScreen().x;
            int tamanoscroll = posicionscrollx +
                getmScroll().getHorizontalScrollBar().getVisibleAmount();

            if(posicion.x > getmScroll().getHorizontalScrollBar().getVisibleAmount())
            {
              // Example: posicion.x 700, bar screen x 50, visible amount 500 and width 100 give
              // tamanoscroll 550 and value 700 - (550 - 200) = 350.
              int value = posicion.x -
                  (tamanoscroll -  2 * jText.getWidth());
              getmScroll().getHorizontalScrollBar().setValue(value);
            } else
            {
              getmScroll().getHorizontalScrollBar().setValue(0);
            }
          }
        }else if(obj.getClass().isAssignableFrom(JTextArea.class))
          {
            jText2 = new JTextArea();
            jText2 = (JTextArea) e.getSource();

            String s2 = null;
            for(int i = 0; i < getmArray().size(); i++)
            {
              s2 = getmArray().get(i).nombre();

              if(jText2.getName().equals(s2))
              {
                posicion = getmArray().get(i).posicion();
                break;
              }
            }

            if(getmScroll().getHorizontalScrollBar() != null)
            {
              int posicionscrollx = getmScroll().getHorizontalScrollBar()
                  .getLocationOnScreen().x;
              int tamanoscroll = posicionscrollx +
                  getmScroll().getHorizontalScrollBar().getVisibleAmount();

              if(posicion.x > getmScroll().getHorizontalScrollBar().getVisibleAmount())
              {
                int value = (posicion.x - (tamanoscroll - 2 * jText2.getWidth()));

                getmScroll().getHorizontalScrollBar().setValue(value);
              } else
              {
                getmScroll().getHorizontalScrollBar().setValue(0);
              }
            }
          }
      }
    }
  }

  /**
   * Does nothing on purpose, because scrolling is driven only by focus gain.
   */
  public void focusLost(FocusEvent e)
  {
  }

  /**
   * The engine and the document are only stored and returned here, and no other code in this class
   * reads them.
   */
  public void setmMotor(IMotor mMotor)
  {
    this.mMotor = mMotor;
  }

  public IMotor getmMotor()
  {
    return this.mMotor;
  }

  public void setmDoc(Document mDoc)
  {
    this.mDoc = mDoc;
  }

  public Document getmDoc()
  {
    return this.mDoc;
  }

  /**
   * Must be called before the first focus gain, because the scrolling branch reads the pane's
   * scroll bars without a null check.
   */
  public void setmScroll(JScrollPane mScroll)
  {
    this.mScroll = mScroll;
  }

  public JScrollPane getmScroll()
  {
    return this.mScroll;
  }

  public static void setmArray(List<ElementoPanel> mArray)
  {
    AEATcursorFocoListener.mArray = mArray;
  }

  public static List<ElementoPanel> getmArray()
  {
    return mArray;
  }
}
