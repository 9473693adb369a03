/*
 * Exercises AppDatabase's plate and FIPE history DAOs on a fresh in-memory Room database for each
 * test, opened in open and closed in close. Each test inserts records and reads them back through
 * getAll to check the order. It then updates or deletes and reads again. It also checks that
 * AppDatabase's two accessors for each DAO hand out the same instance.
 */
package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.cyrono.consultaplacas.model.dao.AppDatabase;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.vehicle.PlateInfo;
import app.vehicle.VehicleRecord;

/** The first commit's two history DAOs, as AppDatabase hands them out, on Room's runtime. */
@RunWith(RobolectricTestRunner.class)
public class HistoricoDaoImplTest {

    private AppDatabase db;

    @Before
    public void open() {
        // allowMainThreadQueries is needed because the tests call the DAOs on the test thread,
        // which Room otherwise rejects for queries.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    private static PlateInfo plate(String placa, String novo) {
        PlateInfo p = new PlateInfo();
        p.setPlaca(placa);
        p.setModelo("VW/GOL 1.0");
        p.setTipoPlaca(1);
        p.setPlacaModeloNovo(novo);
        return p;
    }

    @Test
    public void plateHistoryNewestFirstUpdateAndDeleteByPlate() {
        HistoricoDao dao = db.getHistoricoDao();
        assertTrue(dao instanceof HistoricoDaoImpl);
        dao.insert(plate("ABC1234", "ABC1C34"));
        dao.insert(plate("XYZ9K87", null));
        List<PlateInfo> all = dao.getAll();
        // The plate inserted second comes back first, so getAll orders plates newest first rather
        // than by insertion.
        assertEquals("XYZ9K87", all.get(0).getPlaca());
        assertEquals("ABC1234", all.get(1).getPlaca());

        // updateFipeByPlaca must change only the fipe value: the kept row below still has its
        // new-model plate and plate type.
        dao.updateFipeByPlaca("ABC1234", "R$ 28.912,00");
        dao.deleteByPlaca("XYZ9K87");
        all = dao.getAll();
        assertEquals(1, all.size());
        PlateInfo kept = all.get(0);
        assertEquals("R$ 28.912,00", kept.getFipe());
        assertEquals("ABC1C34", kept.getPlacaModeloNovo());
        assertEquals(1, kept.getTipoPlaca());
        assertTrue(db.plateDao() == dao);
    }

    private static VehicleRecord record(String modelo, String data) {
        VehicleRecord r = new VehicleRecord();
        r.setModelo(modelo);
        r.setIdModelo(5940);
        r.setDataConsulta(data);
        return r;
    }

    @Test
    public void fipeHistoryLatestFirstAndDeleteById() {
        HistoricoFipeDao dao = db.historyDao();
        assertTrue(dao instanceof HistoricoFipeDaoImpl);
        assertTrue(db.getHistoricoFipeDao() == dao);
        // Consultation dates are inserted out of order, so the read shows getAll sorts by that
        // date, latest first: the second insert comes first, then the third, then the first.
        dao.insert(record("Gol", "01/12/2025T10:00:00Z"));
        dao.insert(record("Uno", "03/12/2025T09:00:00Z"));
        dao.insert(record("Onix", "02/12/2025T08:00:00Z"));
        List<VehicleRecord> all = dao.getAll();
        assertEquals("Uno", all.get(0).getModelo());
        assertEquals("Onix", all.get(1).getModelo());
        assertEquals(5940, all.get(2).getIdModelo());

        // Deletes the middle entry by entity, so the earliest-dated record moves up to index 1.
        dao.delete(all.get(1));
        all = dao.getAll();
        assertEquals(2, all.size());
        assertEquals("Gol", all.get(1).getModelo());
        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }
}
