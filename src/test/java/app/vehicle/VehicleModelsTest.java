/*
 * Checks values derived from vehicle records without any network access: the IPVA that FipeVehicle
 * computes from a vehicle type and a FIPE price, the search name VehicleInfo builds from a
 * registered model, and the text of sparse records. Each helper builds a record with one varying
 * field, so every assertion changes only one input.
 */
package app.vehicle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

/** J4: what a plate lookup builds from its records: the FIPE search name, the IPVA, the texts. */
@RunWith(RobolectricTestRunner.class)
public class VehicleModelsTest {

    private static String ipva(int tipo, String uf) {
        FipeVehicle vehicle = new FipeVehicle();
        vehicle.setTipoVeiculo(tipo);
        // A price of 100,000 makes the rate easy to read off: 3,000 means 3% for trucks in MG, and
        // 2,000 means 2% for motorcycles.
        vehicle.setValor("R$ 100.000,00");
        return vehicle.getIPVA(uf);
    }

    private static String buscaFipe(String modelo) {
        VehicleInfo vehicle = new VehicleInfo("ABC1234");
        vehicle.setModelo(modelo);
        return vehicle.getBuscaFipe();
    }

    @Test
    public void ipvaUsesTheRateOfTrucksAndMotorcycles() {
        assertEquals(AppUtils.formatCurrency(3000.0), ipva(FipeVehicle.TIPO_TRUCK, "MG"));
        assertEquals(AppUtils.formatCurrency(2000.0), ipva(FipeVehicle.TIPO_MOTO, "MG"));
    }

    @Test
    public void fordSearchNameKeepsFusionAndHyphenatedSeries() {
        // The slash between make and model turns into a space, while the series text, hyphen
        // included, stays as registered.
        assertEquals("FORD FUSION SEL 2.5", buscaFipe("FORD/FUSION SEL 2.5"));
        assertEquals("FORD F-250 XLT", buscaFipe("FORD/F-250 XLT"));
    }

    @Test
    public void recordsWithoutCityOrPlateStillGiveText() {
        PlateInfo stored = new PlateInfo();
        stored.setPlaca("ABC1234");
        stored.setUf("PR");
        // Only plate and state are set, so the city part is left out and just the state remains.
        assertEquals("PR", new VehicleInfo(stored).getCidadeUF());
        assertEquals("", new PlateInfo().toString());
    }
}
