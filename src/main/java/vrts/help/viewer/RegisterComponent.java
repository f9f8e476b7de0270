package vrts.help.viewer;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import vrts.help.api.IVxHelp;

/**
 * Maps components to help topics: F1 while a registered component has the focus displays its
 * topic.
 */
class RegisterComponent
{
    private IVxHelp   m_help;
    private Hashtable m_topics = new Hashtable();

    /**
     * One shared listener, so removeKeyListener takes off exactly the instance that was added.
     */
    private KeyListener m_f1Listener = new KeyAdapter()
    {
        public void keyPressed( KeyEvent e )
        {
            if ( e.getKeyCode() != KeyEvent.VK_F1 )
                return;

            String topic = (String)m_topics.get( e.getComponent() );
            if ( topic != null )
                m_help.displayHelpTopic( topic );
        }
    };

    public RegisterComponent( IVxHelp help )
    {
        m_help = help;
    }

    /**
     * Maps the component to the topic and listens for F1 on it.
     * @return true
     */
    public boolean addComponent( Component component, String topic )
    {
        VxTrace.debug( "RegisterComponent::addComponent(" + topic + ")" );

        // Put returns null only for a new component. Registering again replaces the topic without
        // adding a second listener, which would show the topic twice per F1. Hashtable rejects a
        // null component or topic.
        if ( m_topics.put( component, topic ) == null )
            component.addKeyListener( m_f1Listener );

        return ( true );
    }

    /**
     * Drops the component's mapping and its F1 listener.
     * @return false for a component that was not registered
     */
    public boolean removeComponent( Component component )
    {
        VxTrace.debug( "RegisterComponent::removeComponent" );

        // A component that was never registered keeps its listeners untouched.
        if ( m_topics.remove( component ) == null )
            return ( false );

        component.removeKeyListener( m_f1Listener );
        return ( true );
    }
}
