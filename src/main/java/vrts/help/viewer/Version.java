package vrts.help.viewer;

public class Version {
    private static String COMPONENT_NAME = "VxHelp Viewer";
    private static String COMPONENT_VERSION = " Gold : 1.00.020 ";
    private static String COMPONENT_COPYRIGHT = "Copyright \u00a9 1999-2001 Acme Labs Inc.  All Rights Reserved.";
    private static String DESCRIPTION = "";
    
    public static String getString()
    {
	return COMPONENT_NAME + " (" + COMPONENT_VERSION + ")\n" + COMPONENT_COPYRIGHT + "\n" + DESCRIPTION;
    }
}
