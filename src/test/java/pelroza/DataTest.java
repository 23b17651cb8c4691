/*
 * Checks that the Loader turns the shipped data file into unit, weapon, hull and turret
 * categories, and that unit-of-measure words scale numbers by the loader's metre and second
 * factors. It also checks that unknown words are refused with IllegalArgumentException, that a
 * "load" line pulls in another file, and that the main method parses standard input. The team test
 * builds Teams from the loaded unit table and then reads the shared static teams and
 * WarModel.WORLD.
 */
package pelroza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Scanner;

import org.junit.jupiter.api.Test;

import pelroza.data.ArtilleryCategory;
import pelroza.data.AssaultGunCategory;
import pelroza.data.FormationCategory;
import pelroza.data.InfantryCategory;
import pelroza.data.Loader;
import pelroza.data.TankCategory;
import pelroza.model.WarModel;
import pelroza.model.units.Teams;
import pelroza.model.weapons.ShellType;

/**
 * Job 22: the Loader and the shipped data file.
 */
class DataTest {

	/**
	 * Every test except the scaling one builds its loader this way: the world's own metre and
	 * second scales, with "data" as the directory that file names are resolved against.
	 */
	static Loader loader() {
		Loader loader = new Loader(WarModel.WORLD.meter, WarModel.WORLD.second);
		loader.setDataDirectory("data");
		return loader;
	}

	@Test
	void dataFileDefinesEveryCategoryAndTeamsBuildBothSides() {
		Loader loader = loader();
		loader.load("data.dat");
		assertTrue(loader.getUnit("pz4") instanceof TankCategory);
		assertTrue(loader.getUnit("stug") instanceof AssaultGunCategory);
		assertTrue(loader.getUnit("so_squad") instanceof InfantryCategory);
		assertTrue(loader.getUnit("m30") instanceof ArtilleryCategory);
		assertTrue(loader.getUnit("so_mixedbatt") instanceof FormationCategory);
		assertEquals(ShellType.ap, loader.getWeapon("kwk40").type);
		assertEquals(loader.getHullType("pz4_hull"), ((TankCategory)loader.getUnit("pz4")).hull);
		assertEquals(loader.getTurretType("t34_turret"), ((TankCategory)loader.getUnit("t34")).turret);

		// The assertions below read Teams.GERMANY, Teams.SOVIET_UNION and WarModel.WORLD only
		// after this construction, so they rely on it having run first.
		new Teams(WarModel.WORLD, loader.getUnitTable());
		assertEquals(2, Teams.GERMANY.getSubUnitCount());
		assertEquals(2, Teams.SOVIET_UNION.getSubUnitCount());
		// Per battalion: 24 squads, 18 tanks, 3 assault guns and 4 guns.
		assertEquals(4 * 49, WarModel.WORLD.countTotalUnits());
		// 42 is 2 battalions × (18 tanks + 3 assault guns); adding the 4 guns would give 50, so
		// guns are not counted as vehicles.
		assertEquals(42, Teams.GERMANY.getVehicleStrength());
		assertEquals(480, Teams.GERMANY.getInfantryStrength());
		assertEquals(432, Teams.SOVIET_UNION.getInfantryStrength());
	}

	@Test
	void unitsOfMeasureScaleTheNumbers() {
		// With metre factor 2 and second factor 10, "36 km/h" is 36 × 1000 × 2 / (3600 × 10) = 2,
		// "3 m" is 3 × 2 = 6 and "5 /s" is 5 / 10 = 0.5, while a bare "/" leaves 0.25 unscaled.
		Loader loader = new Loader(2, 10);
		assertEquals(36 * 1000 * 2 / (3600 * 10.0), loader.readNumber(new Scanner("36 km/h")), 1e-12);
		assertEquals(6, loader.readNumber(new Scanner("3 m")), 1e-12);
		assertEquals(0.5, loader.readNumber(new Scanner("5 /s")), 1e-12);
		assertEquals(0.25, loader.readNumber(new Scanner("0.25 /")), 1e-12);
	}

	@Test
	void unknownCategoryUnitOrNameIsRefused() {
		Loader loader = loader();
		// Each case must end in IllegalArgumentException: the input "vehicle x", the unit "q", a
		// unit with two divisions, a formation whose member "ghost" is undefined, and a lookup of
		// an undefined weapon.
		assertThrows(IllegalArgumentException.class, () -> loader.load(new Scanner("vehicle x")));
		assertThrows(IllegalArgumentException.class, () -> loader.readNumber(new Scanner("1 q")));
		assertThrows(IllegalArgumentException.class, () -> loader.readNumber(new Scanner("1 m/s/h")));
		assertThrows(IllegalArgumentException.class,
				() -> loader.load(new Scanner("formation f \"F\" 1 m begin ghost end")));
		assertThrows(IllegalArgumentException.class, () -> loader.getWeapon("ghost"));
	}

	@Test
	void loadIncludesAnotherFile() {
		Loader loader = loader();
		// A "load" line inside parsed text reads the named file from the data directory, so a
		// formation defined only in data.dat becomes known.
		loader.load(new Scanner("load data.dat"));
		assertTrue(loader.getUnit("ge_mixedbatt") instanceof FormationCategory);
	}

	@Test
	void loaderMainParsesStandardInput() throws Exception {
		// System.in is replaced for Loader.main and restored in finally, so later tests in the
		// same JVM see the real stream; the second input must fail and the exception must reach
		// the caller.
		InputStream in = System.in;
		try {
			System.setIn(new ByteArrayInputStream("weapon w \"W\" 1 m 1 m 1 s bullet 1 smallburst 1 m".getBytes()));
			Loader.main(new String[0]);
			System.setIn(new ByteArrayInputStream("vehicle w".getBytes()));
			assertThrows(IllegalArgumentException.class, () -> Loader.main(new String[0]));
		} finally {
			System.setIn(in);
		}
	}
}
