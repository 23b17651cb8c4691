/*
 * Holds PelroZa settings as a Properties table backed by a separate table of defaults, so any key
 * absent from the loaded file is answered from the defaults. The static loaders pair a file name
 * with the client or server default set, whose keys are the names of the Client and Server enum
 * constants. The constructor reads the file once if it exists, setProperty logs each change, and
 * store() rewrites the whole file from the current entries. Failures are printed to standard error
 * rather than thrown.
 */
package pelroza.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>Extended properties object to contain the configuration or settings of PelroZa.</p>
 * <p>Props can be loaded with loadClientProperties or loadServerProperties</p>
 * <p>Properties missing from the file fall back to the defaults.</p>
 * <p>Should new values be set, they will be stored in the persistant file with store().</p>
 */
public class JWProperties extends Properties {

    /**
     * Path given to the constructor, used both for loading and by store(), so saving goes back to
     * the file the settings were read from.
     */
    private final File file;

    public static JWProperties loadServerProperties( String propertyFileName ) {
        return new JWProperties( propertyFileName, defaultServerProperties() );
    }

    public static JWProperties loadClientProperties( String propertyFileName ) {
        return new JWProperties( propertyFileName, defaultClientProperties() );
    }

    /**
     * Each constant's name() is a property key, and the default tables below set exactly one value
     * per constant of each enum.
     */
    public static enum Client {
        name, resolution, port;
    }

    public static enum Server {
        latency, visibility, rangemultiplier, gameseed, mapseed;
    }

    /**
     * A missing file is not an error: the table then starts empty and every lookup falls through
     * to defaults. An open or read failure is printed and the constructor still returns normally.
     */
    public JWProperties( String propertyFileName, Properties defaults ) {
        super( defaults );
        file = new File( propertyFileName );
        FileInputStream in = null;
        if (file.exists()) {
            try {
                in = new FileInputStream( file );
                load( in );
                in.close();
            }
            catch ( FileNotFoundException ex ) {
                System.err.println( "File " + 
                        propertyFileName + 
                        " not found, using default settings" );
                ex.printStackTrace();
            }
            catch ( IOException ex ) {
                System.err.println( "Error loading settings from " + 
                        propertyFileName + 
                        ", will use default settings" );
                ex.printStackTrace();
            }
            finally {
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch ( IOException ex ) {
                        System.err.println( "Could not close input stream from file " + propertyFileName );
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Logs every change to standard output before storing it. The returned value is whatever this
     * table previously held for the key, or null; defaults are not consulted.
     */
    public Object setProperty( String key, String property ) {
        System.out.println( "Property \"" + key + "\" set to \"" + property + "\"" );
        return super.setProperty( key, property );
    }

    /**
     * Returns false if the file cannot be recreated, opened or written, and true otherwise, even
     * when only the final close fails. Properties.store writes only this table's own entries, so
     * defaults that were never set are not saved.
     */
    public boolean store() {
        System.out.println( "Saving configuration in " + file );
        file.delete();
        try {
            file.createNewFile();
        }
        catch ( IOException ex ) {
            System.err.println( "Could not create file " + file );
            ex.printStackTrace();
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream( file );
        }
        catch ( FileNotFoundException ex ) {
            System.err.println( "Could not create output stream for " + file );
            ex.printStackTrace();
            return false;
        }
        try {
            // The header text becomes a comment line at the top of the file, followed by a
            // timestamp comment that Properties.store adds.
            super.store( out, "PelroZa property file" );
        }
        catch ( IOException ex ) {
            System.err.println( "Could not store property list in " + file );
            ex.printStackTrace();
            // The stream is closed before returning false so the file handle is not left open.
            try {
                out.close();
            }
            catch ( IOException closeEx ) {
                closeEx.printStackTrace();
            }
            return false;
        }
        try {
            out.close();
        }
        catch ( IOException ex ) {
            System.err.println( "Could not close file output stream for " + file );
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Prints each default as key=value, one per line, to out, or to standard output when out is
     * null. It lists only the defaults table, not loaded or set values, in whatever order the
     * enumeration yields.
     */
    public void printDefaults( PrintStream out ) {
        PrintStream target = out != null ? out : System.out;
        for (Enumeration names = defaults.propertyNames(); names.hasMoreElements();) {
            Object elem = names.nextElement();
            target.println( elem + "=" + defaults.get( elem ) );
        }
    }

    private static Properties defaultClientProperties() {
        Properties p = new Properties();
        p.setProperty( Client.name.name(), "Manstein" );
        p.setProperty( Client.resolution.name(), "800x600" );
        p.setProperty( Client.port.name(), "7777" );
        return p;
    }

    /**
     * Values are kept as plain strings such as "1 km" and ".3"; nothing here parses or checks
     * them.
     */
    private static Properties defaultServerProperties() {
        Properties p = new Properties();
        p.setProperty( Server.latency.name(), "0.2" );
        p.setProperty( Server.visibility.name(), "1 km" );
        p.setProperty( Server.rangemultiplier.name(), ".3" );
        p.setProperty( Server.gameseed.name(), "random" );
        p.setProperty( Server.mapseed.name(), "0" );
        return p;
    }

}
