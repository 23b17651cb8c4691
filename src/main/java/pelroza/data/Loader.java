package pelroza.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.InputMismatchException;
import java.util.Scanner;

/**
 * This class handles the loading of a specific War from a datafile.
 * It does this using the <code>readEntry</code> method.
 */
public class Loader {
	
	private Hashtable<String, UnitCategory> units = new Hashtable<String, UnitCategory>();
	private Hashtable<String, WeaponCategory> weapons = new Hashtable<String, WeaponCategory>();
	private Hashtable<String, HullCategory> hullTypes = new Hashtable<String, HullCategory>();
	private Hashtable<String, TurretCategory> turretTypes = new Hashtable<String, TurretCategory>();
	
	private Hashtable<String, Reader> readers = new Hashtable<String, Reader>();
	/**
	 * Maps a unit letter to its scale factor. See readUnitsOfMeasurement.
	 */
	private Hashtable<Character, Double> unitsOfMeasure = new Hashtable<Character, Double>();
	
	private static final char divisionChar = '/';
	private static final String division = "/";
	
	private String dataDir = "";
	private String loadCommand = "load";
	private Object lastSuccessfullyLoadedObject = null;
	
	/**
	 * Initialize the loader with given scalars that
	 * identify units of measure. For example, 1 meter might
	 * correspond to 2.2 in some game coordinate space,
	 * or 1 second to 5000 milliseconds. These scalars
	 * are used to scale data loaded by the loader.
	 * 
	 * @param meter
	 * @param second
	 */
	public Loader(double meter, double second) {
		unitsOfMeasure.put('m', meter);
		unitsOfMeasure.put('s', second);
		// 'k' is a plain factor of 1000, so "km" means 1000 times the meter scale.
		unitsOfMeasure.put('k', 1000d);
		// An hour is 3600 seconds in the loader's time scale. Example: second = 1000 gives h =
		// 3,600,000.
		unitsOfMeasure.put('h', 3600*second);
		initReaders();
	}
	
	public UnitCategory getUnit(String name) {
		UnitCategory cat = units.get(name);
		if(cat == null) {
			throw new IllegalArgumentException("No such unit: " + name);
		}
		return cat;
	}
	
	public WeaponCategory getWeapon(String name) {
		WeaponCategory cat = weapons.get(name);
		if(cat == null) {
			throw new IllegalArgumentException("No such weapon: " + name);
		}
		return cat;
	}
	
	public HullCategory getHullType(String name) {
		HullCategory cat = hullTypes.get(name);
		if(cat == null) {
			throw new IllegalArgumentException("No such hull type: " + name);
		}
		return cat;
	}
	
	public TurretCategory getTurretType(String name) {
		TurretCategory cat = turretTypes.get(name);
		if(cat == null) {
			throw new IllegalArgumentException("No such turret: " + name);
		}
		return cat;
	}
	
	/**
	 * This will put units, weapons, hull and turret types into
	 * the tables of this loader. They are catagorized
	 * according to the type string they are given in the data file.
	 * 
	 * @param path Filepath from which to load file. Subdirectories are separated with <code>/</code>
	 */
	public void load(String path) {
		Scanner scanner = new Scanner(new BufferedReader(
				new InputStreamReader(
				getClass().getResourceAsStream(dataDir + path))));
		try {
			load(scanner);
		} catch(InputMismatchException ex) {
			System.err.println("Input mismatch while loading! Last loaded object: " +
					lastSuccessfullyLoadedObject);
			System.err.println("File: " + path);
			System.out.println("" + this);
			ex.printStackTrace();
			System.exit(-1);
		}
		scanner.close();
	}
	
	/**
	 * @param input Parse data into UnitCategories from this input stream.
	 */
	public void load(Scanner input) throws InputMismatchException {
		while(input.hasNext()) readEntry(input);
	}
	
	private void readEntry(Scanner input) {
		String nextType = input.next();
		if(loadCommand.equals(nextType)) {
			// "load" reads a path token and recurses, so files can include other files. All
			// entries go into the same tables.
			load(input.next());
		} else {
			Reader reader = readers.get(nextType);
			if(reader == null) {
				System.err.println("Current contents: " + this);
				throw new IllegalArgumentException("No such category: " + nextType);
			}
			reader.put(input);
		}
	}
	
	/**
	 * See the <code>unitsOfMeasure</code> table. Units of measure are
	 * separated from the number by white spaces. Input must be in the
	 * following format: <code><number> <units></code>
	 * <p>
	 * The number is multiplied with the scalars for each given letter.
	 * <p>
	 * Special characters:
	 * 	<p><code>/</code>	Divides the numeric value with all symbols to the right. Only one division is allowed.
	 * 
	 * @param input
	 */
	public double readNumber(Scanner input) {
		// Reads two tokens: the number, then a unit string. Example with meter 2.2 and second
		// 1000: "36 km/h" gives 36 * 2.2 * 1000 / 3,600,000 = 0.022.
		return Double.parseDouble(input.next()) *
			readUnitsOfMeasurement(input.next());
	}
	
	/**
	 * @see #readNumber(Scanner)
	 */
	private double readUnitsOfMeasurement(String input) {
		double result = 1;
		boolean useDivision = false;
		for(int i = 0; i < input.length(); i++) {
			// Every letter after the slash divides, and every letter before it multiplies.
			if(input.charAt(i) == divisionChar) {
				if(useDivision) {
					throw new IllegalArgumentException(
						"No more than one division sign allowed. Found: " +
						input);
				}
				useDivision = true;
			} else {
				Double value = unitsOfMeasure.get(input.charAt(i));
				if(value == null) {
					throw new IllegalArgumentException("Illegal unit: " +
							input.charAt(i));
				}
				if(useDivision) {
					result /= value.doubleValue();
				} else {
					result *= value.doubleValue();
				}
			}
		}
		return result;
	}
	
	public void setDataDirectory(String dir) {
		// The leading slash makes resource paths absolute from the classpath root.
		dataDir = "/" + dir + "/";
	}
	
	public Hashtable<String, UnitCategory> getUnitTable() {
		return units;
	}
	
	private void initReaders() {
		// Each Reader registers itself under its name in its constructor, so creating one is
		// enough.
		new Reader<UnitCategory>(TankCategory.CATEGORY_NAME, units) {
			public UnitCategory read(Scanner input) {
				return new TankCategory(Loader.this, input);
			};
		};
		
		new Reader<UnitCategory>(InfantryCategory.CATEGORY_NAME, units) {
			public UnitCategory read(Scanner input) {
				return new InfantryCategory(Loader.this, input);
			};
		};
		
		new Reader<WeaponCategory>(WeaponCategory.CATEGORY_NAME, weapons) {
			public WeaponCategory read(Scanner input) {
				return new WeaponCategory(Loader.this, input);
			};
		};
		
		new Reader<HullCategory>(HullCategory.CATEGORY_NAME, hullTypes) {
			public HullCategory read(Scanner input) {
				return new HullCategory(input);
			};
		};
		
		new Reader<TurretCategory>(TurretCategory.CATEGORY_NAME, turretTypes) {
			public TurretCategory read(Scanner input) {
				return new TurretCategory(Loader.this, input);
			};
		};
		
		new Reader<UnitCategory>(FormationCategory.CATEGORY_NAME, units) {
			public UnitCategory read(Scanner input) {
				return new FormationCategory(Loader.this, input);
			}
		};
		
		// Several readers share the units table, so a name reused across categories replaces the
		// earlier entry.
		new Reader<UnitCategory>(ArtilleryCategory.CATEGORY_NAME, units) {
			public UnitCategory read(Scanner input) {
				return new ArtilleryCategory(Loader.this, input);
			};
		};
		
		new Reader<UnitCategory>(AssaultGunCategory.CATEGORY_NAME, units) {
			public UnitCategory read(Scanner input) {
				return new AssaultGunCategory(Loader.this, input);
			};
		};
		
	}
	
	/**
	 * Not static, so each reader registers itself in its enclosing loader's readers table.
	 */
	private abstract class Reader<T> {
		
		public final Hashtable<String, T> table;
		
		public Reader(String name, Hashtable<String, T> table) {
			this.table = table;
			readers.put(name, this);
		}
		
		public abstract T read(Scanner input);
		
		/**
		 * Read a category and put it into the table
		 * identified under type name. Invoked by the loader whenever
		 * a new line denoting the category of this reader is encountered.
		 */
		public void put(Scanner input) {
			// Entry format is the category name, then the entry name, then the category-specific
			// fields.
			String name = input.next();
			T object = read(input);
			table.put(name, object);
			// Set only after read succeeds, so error reports name the last complete entry.
			lastSuccessfullyLoadedObject = object;
		}
		
		public String toString() {
			return table.toString();
		}
		
	}
	
	public static void main(String[] args) throws IOException {
		// Parses data from standard input with unit scales of 1.
		Scanner s = new Scanner(System.in);
		Loader l = new Loader(1, 1);
		l.load(s);
	}
	
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("---Loader contents---");
		
		s.append("\nUnits:\n");
		s.append(units.toString());
		
		s.append("\nWeapons:\n");
		s.append(weapons.toString());
		
		s.append("\nHull types:\n");
		s.append(hullTypes.toString());
		
		s.append("\nTurret types:\n");
		s.append(turretTypes.toString());
		
		s.append("\n");
		return s.toString();
		
	}
	
}
