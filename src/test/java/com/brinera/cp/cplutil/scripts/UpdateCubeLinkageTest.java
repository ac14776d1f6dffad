/*
 * Runs the cube-linkage update procedure against cubes held by InMemoryOlapServer. update places
 * the procedure's arguments as variables of a current VmTask, invokes it and keeps the returned
 * status. The tests seed a cube's UMC text beforehand and parse it again afterwards. A cube linked
 * to the requested model is rewritten with this host, ports, login and data set. A cube of another
 * model is left as it was and yields one error message. The current task is cleared after each
 * test.
 */
package com.brinera.cp.cplutil.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinera.cp.clients.util.UMCParser;
import com.brinera.cp.datasources.export.essbase.StringUtils;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.LoginInfo;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.transport.util.EssBlowfish;
import com.brinera.cp.vm.VmTask;
import com.essbase.api.datasource.IEssCube;
import com.essbase.api.datasource.InMemoryOlapServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * 'util'::'updateCubeLinkageByDeploymentHistory' (Util.UpdateCubeLinkage) against the OLAP
 * stand-in: the cube's UMC text is written by StringUtils.buildUmcMemberComment and read by
 * UMCParser.
 */
public class UpdateCubeLinkageTest {

    @After
    public void clearTask() {
        // The procedure runs with the task made current, so it is reset to keep one test's task
        // out of the next.
        VmTask.setCurrent(null);
    }

    /**
     * One data set per test; each update gives it the same id, so the model name written to the
     * cube is predictable.
     */
    private final DataSet dataSet = new DataSet();
    /** The return status of the last update. */
    private TupleValue status;

    /**
     * The connection URI is built from server plus the fixed application and database, with login
     * admin and password secret; the host and both ports given here reappear in the rewritten UMC
     * text.
     */
    private List<Value> update(final String server, String model) {
        dataSet.assignId(new Id(DatumKind.DATASET, 1, 5, 0));
        VmTask task = new VmTask();
        set(task, "connection", new Connection() {
            {
                this.uri = "essbase://" + server + "/Sample.Basic";
                this.loginInfo = new LoginInfo("admin", "secret");
            }
        });
        set(task, "application", new StringValue("Sample"));
        set(task, "database", new StringValue("Basic"));
        set(task, "dataset", dataSet);
        set(task, "model", new StringValue(model));
        set(task, "host", new StringValue("cphost"));
        set(task, "transportPort", new IntegerValue(9090));
        set(task, "httpPort", new IntegerValue(9080));
        set(task, "stopEssbaseServer", new BooleanValue(true));
        // The task must be current before invoke, since it is cleared again only after the test.
        VmTask.setCurrent(task);
        status = (TupleValue) new Util.UpdateCubeLinkage().invoke(task);
        List<Value> messages = ((SetValue) status.getComponent("messageStack")).getValue();
        // success must be true exactly when the message stack is empty, and this is checked on
        // every run.
        assertEquals(messages.isEmpty(), ((BooleanValue) status.getComponent("success")).getValue());
        return messages;
    }

    private static void set(VmTask task, String name, Object value) {
        task.getTaskEnvironment().setVariableValue(name, value);
    }

    private static IEssCube cube(String server) throws Exception {
        // Fetched again on every use, so each assertion reads what the procedure left in that
        // cube.
        return InMemoryOlapServer.get(server).getApplication("Sample").getCube("Basic");
    }

    @Test
    public void relinksACubeDeployedFromTheModel() throws Exception {
        cube("olap1:1423").setUMCData(StringUtils.buildUmcMemberComment("oldhost", "5300", "3010", "tbc", "pw", false, "", "Model1"));
        assertEquals("Model1", new UMCParser(cube("olap1:1423").getUMCData()).getModelName());

        // The model matches what the cube holds, so the update succeeds with no messages.
        assertTrue(update("olap1:1423", "Model1").isEmpty());

        UMCParser umc = new UMCParser(cube("olap1:1423").getUMCData());
        assertEquals("2.0", umc.getVersion());
        // The URL joins the host variable with transportPort, while the HTTP port is stored on its
        // own.
        assertEquals("cphost:9090", umc.getUrl());
        assertEquals("9080", umc.getHttpPort());
        assertEquals("admin", umc.getUserName());
        // The password is stored encrypted with EssBlowfish, not as it was given.
        assertEquals(new EssBlowfish().essEncrypt("secret"), umc.getPassword());
        assertEquals(dataSet.getId().toDisplayString() + "Model1", umc.getModelName());
        // The stored model name is the data set's display id followed by the model: Id(DATASET, 1,
        // 5, 0) displays as @, the DATASET kind id, #1#5#0@, then Model1.
        assertEquals("@" + DatumKind.DATASET.getId() + "#1#5#0@Model1", umc.getModelName());

        // now linked to the data set and the model: the same linkage passes again, another model does not
        assertTrue(update("olap1:1423", "Model1").isEmpty());
        assertEquals(dataSet.getId().toDisplayString() + "Model1", new UMCParser(cube("olap1:1423").getUMCData()).getModelName());
        String linked = cube("olap1:1423").getUMCData();
        // A different model is refused: one message mentioning the current model, and the cube
        // text left unchanged.
        List<Value> messages = update("olap1:1423", "Model2");
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).toString(), messages.get(0).toString().contains("Model1"));
        assertEquals(linked, cube("olap1:1423").getUMCData());
    }

    @Test
    public void leavesACubeOfAnotherModelAlone() throws Exception {
        // The user name holds &, < and >, which must survive the round trip into the UMC text and
        // back.
        String umc = StringUtils.buildUmcMemberComment("oldhost", "5300", "3010", "R&D <tbc>", "pw", false, "", "Model1");
        cube("olap2").setUMCData(umc);

        // The cube is not linked to Other, so nothing is written.
        List<Value> messages = update("olap2", "Other");

        assertEquals(1, messages.size());
        TupleValue message = (TupleValue) messages.get(0);
        assertTrue(message.toString(), ((StringValue) message.getComponent("messageKey")).getValue().contains("Model1"));
        // For this message the localized text equals its key.
        assertEquals(message.getComponent("messageKey"), message.getComponent("localizedMessage"));
        assertTrue(((BooleanValue) message.getComponent("isError")).getValue());
        assertEquals(umc, cube("olap2").getUMCData());
        assertEquals("R&D <tbc>", new UMCParser(umc).getUserName());
    }
}
