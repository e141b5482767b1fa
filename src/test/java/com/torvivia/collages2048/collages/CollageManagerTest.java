/*
 * Checks the catalogue that CollageManager.initialize builds: five packs holding twenty collages,
 * lookups by id and by offer id that give back the same object, and lock state that depends on
 * whether a collage or its pack is free. The second test shows that clearing a pack's lock reaches
 * each of its collages while a collage of another pack stays locked.
 */
package com.torvivia.collages2048.collages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CollageManagerTest {

    @Test
    public void fivePacksOfFourCollagesWithTheirOfferIdsAndLocks() {
        CollageManager.initialize();
        CollageManager manager = CollageManager.getInstance();

        assertEquals(5, manager.getPacks().getAll().size());
        assertEquals(20, manager.getCollages().getAll().size());
        Collage cats = manager.getCollages().findById("cats");
        // An offer id is the paid prefix, then "collage.", then the collage id; assertSame
        // requires the very object findById returned, not an equal copy.
        assertSame(cats, manager.getCollages().getByOfferId("com.torvivia.collages2048.paid.collage.cats"));
        assertEquals("animals", cats.getPack().getId());
        assertTrue(cats.getPurchaseDetails().isLocked());
        // free collages and free packs are open
        assertFalse(manager.getCollages().findById("dogs").getPurchaseDetails().isLocked());
        assertFalse(manager.getCollages().findById("melon").getPurchaseDetails().isLocked());
    }

    @Test
    public void unlockingAPackUnlocksItsCollages() {
        CollageManager.initialize();
        Pack sweets = CollageManager.getInstance().getPacks().getByPackId("sweets");

        sweets.getPurchaseDetails().setLocked(false);

        // Every collage the pack lists must now report unlocked through its own purchase details,
        // not only the pack.
        for (Collage collage : sweets.getCollages()) {
            assertFalse(collage.getPurchaseDetails().isLocked());
        }
        // nature is not one of the sweets collages, so it keeps its lock and the unlock stays
        // within the pack.
        assertTrue(CollageManager.getInstance().getCollages().findById("nature").getPurchaseDetails().isLocked());
    }
}
