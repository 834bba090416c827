/*
 * Seeds patrols through the addAcceptance route, then posts straight to the record-page and
 * statistics routes with RecordsSupport.post and checks the JSON replies for the filter, date,
 * sort, paging and per-period count rules. Each test logs in as u1001 before its first post,
 * because the session headers come from that login. The private helpers only build requests:
 * records wraps a filter JSON with a page number and a fixed page size of 10, titles collects page
 * 1's acceptanceTitle values in reply order, and report returns the statistics result array.
 */
package com.ellelor.csms.records;

import com.ellelor.csms.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The filter, date and sort rules the record lists rest on, and the report counts, as the stand-in
 * applies them to what the patrol job wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void filtersDatesAndSortOfTheRecordPage() throws Exception {
        // RecordsSupport.post sends the token and user_id held in preferences, so this login has
        // to come before the first startPatrol.
        TestSupport.logInAfresh("u1001");
        // Four patrols, three in period pp101 and one in pp102, with types t1 or t2, at distinct
        // times from 1 to 9 January, so every filter and sort case below has a single expected
        // order.
        startPatrol("pp101", "t1", "A", "2030-01-01 08:00:00");
        startPatrol("pp101", "t2", "B", "2030-01-05 23:59:00");
        startPatrol("pp101", "t1", "C", "2030-01-09 00:00:00");
        startPatrol("pp102", "t1", "D", "2030-01-07 12:00:00");

        // default sort: time descending; "" and missing filters mean all
        assertEquals(Arrays.asList("C", "D", "B", "A"), titles("{\"acceptanceCategory\":\"1\",\"acceptanceTypeId\":\"\",\"startTime\":\"2030-01-01\"}"));
        // dates: both days included, either bound may be missing
        assertEquals(Arrays.asList("C", "D", "B"), titles("{\"startTime\":\"2030-01-05\",\"endTime\":\"2030-01-09\"}"));
        // B starts at 23:59 on the end day and is still listed, so the end bound covers the whole
        // of 2030-01-05.
        assertEquals(Arrays.asList("B", "A"), titles("{\"startTime\":\"2030-01-01\",\"endTime\":\"2030-01-05\"}"));
        // projects: a period id, a project id (all its periods) or an empty list
        assertEquals(Collections.singletonList("D"), titles("{\"projectIds\":[\"pp102\"],\"startTime\":\"2030-01-01\"}"));
        // The route is given the project id p100 and returns all four patrols, so both pp101 and
        // pp102 count as its periods.
        assertEquals(4, titles("{\"projectIds\":[\"p100\"],\"startTime\":\"2030-01-01\"}").size());
        assertEquals(4, titles("{\"projectIds\":[],\"startTime\":\"2030-01-01\"}").size());
        // type and status
        assertEquals(Collections.singletonList("B"), titles("{\"acceptanceTypeId\":\"t2\",\"startTime\":\"2030-01-01\"}"));
        // None of the freshly started patrols carries status 34, so the list comes back empty.
        assertEquals(0, titles("{\"acceptanceStatusId\":\"34\",\"startTime\":\"2030-01-01\"}").size());
        // sort: 2 time ascending, 4 project ascending (then newest first)
        assertEquals(Arrays.asList("A", "B", "D", "C"), titles("{\"sortIndex\":\"2\",\"startTime\":\"2030-01-01\"}"));
        // Sort 4 groups by project: pp101's C, B and A come newest first, then pp102's D.
        assertEquals(Arrays.asList("C", "B", "A", "D"), titles("{\"sortIndex\":\"4\",\"startTime\":\"2030-01-01\"}"));
        // paging: 10 a page, totalPage counted
        JsonObject page = records("{\"startTime\":\"2030-01-01\"}", 2);
        // Page 2 of four rows at 10 a page: totalPage is still 1 and the results array is empty.
        assertEquals(1, page.get("totalPage").getAsInt());
        assertEquals(0, page.getAsJsonArray("results").size());
    }

    @Test
    public void inspectReportCountsParticipationPerPeriodAndDates() throws Exception {
        TestSupport.logInAfresh("u1001");
        startPatrol("pp101", "t1", "A", "2030-01-01 08:00:00");
        startPatrol("pp101", "t1", "B", "2030-01-20 08:00:00");

        // allData 1 with an empty endTime and only pp101 asked for: one period row that counts
        // both patrols.
        JsonArray rows = report("{\"allData\":\"1\",\"orderBy\":\"2\",\"startTime\":\"2030-01-01\",\"endTime\":\"\",\"projectIds\":[\"pp101\"]}");
        assertEquals(1, rows.size());
        JsonObject period = rows.get(0).getAsJsonObject();
        assertEquals("示范广场项目>一期", period.get("projectName").getAsString());
        // zxjcsTimes is the period total and comes back as a string; xjcsTimes below is the count
        // on a user row.
        assertEquals("2", period.get("zxjcsTimes").getAsString());
        assertEquals(2, period.getAsJsonArray("userReports").size());
        JsonObject first = period.getAsJsonArray("userReports").get(0).getAsJsonObject();
        assertEquals("2", first.get("xjcsTimes").getAsString());

        // a date range, and without the safety department's users (李娜)
        rows = report("{\"allData\":\"0\",\"orderBy\":\"1\",\"startTime\":\"2030-01-10\",\"endTime\":\"\"}");
        period = rows.get(0).getAsJsonObject();
        assertEquals("1", period.get("zxjcsTimes").getAsString());
        assertEquals(1, period.getAsJsonArray("userReports").size());
        assertEquals("张伟", period.getAsJsonArray("userReports").get(0).getAsJsonObject().get("userName").getAsString());
        assertEquals(2, rows.size());
    }

    /**
     * The params JSON is built by concatenation, so the values passed in must not contain quotes;
     * every patrol names u1002 in checkUserList.
     */
    private static void startPatrol(String period, String type, String title, String time) throws Exception {
        RecordsSupport.post("client/safetyAcceptanceInfo/addAcceptance", Collections.singletonMap("params",
                "{\"projectId\":\"" + period + "\",\"acceptanceTypeId\":\"" + type + "\",\"checkBeginTime\":\""
                        + time + "\",\"acceptanceTitle\":\"" + title + "\",\"checkUserList\":[\"u1002\"]}"));
    }

    /**
     * A LinkedHashMap keeps pageNo, pageSize and json in this order in the name/value array that
     * RecordsSupport.post flattens.
     */
    private static JsonObject records(String json, int pageNo) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        params.put("json", json);
        String reply = RecordsSupport.post("client/safetyAcceptanceInfo/getAcceptanceInfoRecordPage", params);
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("result");
    }

    /**
     * Reads only page 1, so at most 10 titles come back, in the order the server sorted them.
     */
    private static List<String> titles(String json) throws Exception {
        List<String> titles = new ArrayList<>();
        for (JsonElement row : records(json, 1).getAsJsonArray("results")) {
            titles.add(row.getAsJsonObject().get("acceptanceTitle").getAsString());
        }
        return titles;
    }

    /**
     * The reply's result array holds one object per project period, each with its own userReports
     * array.
     */
    private static JsonArray report(String json) throws Exception {
        String reply = RecordsSupport.post("client/safetyAcceptanceInfo/getAcceptanceInfoStatisData",
                Collections.singletonMap("json", json));
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonArray("result");
    }
}
