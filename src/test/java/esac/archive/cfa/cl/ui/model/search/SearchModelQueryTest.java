/*
 * Builds SearchModel instances for a given display mode and date range, asks each for its query
 * with a page size, and compares the query's parts through QueryDescriber. The two data requests
 * show the date filter moving from DATASET dates for a long range to DATASET_INVENTORY times with
 * a positive instance count for a short one; the inventory request adds the selected experiment.
 */
package esac.archive.cfa.cl.ui.model.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.modules.common.querybean.QueryBean;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;

/**
 * The queries the search form sends for a data request (the date filter depends on the length of
 * the range) and for an inventory request.
 */
public class SearchModelQueryTest {

    private static SearchModel model(String display, String start, String end) throws Exception {
        // Parsed in the default time zone, so the dates come back unchanged when QueryDescriber
        // formats them with the same pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SearchModel model = new SearchModel();
        model.setResultsDisplay(display);
        model.setStartDate(format.parse(start));
        model.setEndDate(format.parse(end));
        return model;
    }

    @Test
    public void dataRequestOverAWeekMatchesDatasetsOverlappingTheRange() throws Exception {
        SearchModel model = model(SearchModel.RESULT_DISPLAY_EXPERIMENTS, "2005-03-01 00:00", "2005-03-20 00:00");
        // "All" is in the list too, yet the expected condition holds only one measurement-type
        // comparison, for Magnetic Field.
        model.setMeasurementTypes(Arrays.asList("All", "Magnetic Field"));
        QueryBean query = model.createQueryBeanAssociated(25);

        assertTrue(query.isDistinct());
        assertEquals("[EXPERIMENT]", QueryDescriber.selection(query));
        assertEquals("[EXPERIMENT.DISPLAY_ORDER ASC]", QueryDescriber.orderBy(query));
        // Overlap of a dataset with the range is expressed as neither ending before its start nor
        // starting after its end.
        assertEquals("AND(AND(AND(NOT DATASET.END_DATE < 2005-03-01 00:00, NOT DATASET.START_DATE > 2005-03-20 00:00)),"
                + " MEASUREMENT_TYPE.TYPE = Magnetic Field)", QueryDescriber.condition(query.getCondition()));
        // Page 1 with the size passed to createQueryBeanAssociated.
        assertEquals(Integer.valueOf(1), query.getPagination().getPage());
        assertEquals(Integer.valueOf(25), query.getPagination().getPageSize());
    }

    @Test
    public void dataRequestOfAFewDaysMatchesInventoryRowsWithInstances() throws Exception {
        QueryBean query = model(SearchModel.RESULT_DISPLAY_EXPERIMENTS, "2005-03-01 00:00", "2005-03-03 12:00")
                .createQueryBeanAssociated(25);

        assertEquals("[EXPERIMENT]", QueryDescriber.selection(query));
        // The 2.5-day range uses inventory times and also requires NUM_INSTANCES > 0; with no
        // measurement types set, no MEASUREMENT_TYPE comparison appears.
        assertEquals("AND(AND(NOT DATASET_INVENTORY.END_TIME < 2005-03-01 00:00,"
                + " NOT DATASET_INVENTORY.START_TIME > 2005-03-03 12:00, DATASET_INVENTORY.NUM_INSTANCES > 0))",
                QueryDescriber.condition(query.getCondition()));
    }

    @Test
    public void inventoryRequestListsInventoryRowsOfTheActiveSelectedExperiment() throws Exception {
        SearchModel model = model(SearchModel.RESULT_DISPLAY_INVENTORY, "2005-03-01 00:00", "2005-03-20 00:00");
        model.setSelectedExperiments(Arrays.asList("FGM"));
        QueryBean query = model.createQueryBeanAssociated(50);

        assertEquals("[DATASET_INVENTORY.DATASET_INVENTORY_OID, DATASET_INVENTORY.DATASET_ID,"
                + " DATASET_INVENTORY.START_TIME, DATASET_INVENTORY.END_TIME, DATASET_INVENTORY.NUM_INSTANCES,"
                + " DATASET_INVENTORY.VERSION]", QueryDescriber.selection(query));
        assertEquals("[DATASET_INVENTORY.DATASET_ID ASC, DATASET_INVENTORY.START_TIME ASC]",
                QueryDescriber.orderBy(query));
        // Besides the time overlap, the condition restricts to the experiment named FGM and to
        // active experiments.
        assertEquals("AND(AND(AND(NOT DATASET_INVENTORY.END_TIME < 2005-03-01 00:00,"
                + " NOT DATASET_INVENTORY.START_TIME > 2005-03-20 00:00)),"
                + " AND(EXPERIMENT.NAME = FGM, EXPERIMENT.ACTIVE = 1))", QueryDescriber.condition(query.getCondition()));
        assertEquals(Integer.valueOf(50), query.getPagination().getPageSize());
    }
}
