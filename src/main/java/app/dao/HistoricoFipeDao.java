/*
 * Declares insert, list, single-delete and delete-all operations for VehicleRecord rows, extending
 * GrupoDao.
 */
package app.dao;

import app.vehicle.VehicleRecord;

import java.util.List;

public interface HistoricoFipeDao extends GrupoDao {

    void insert(VehicleRecord vehicleRecord);

    List getAll();

    void delete(VehicleRecord record);

    void deleteAll();
}
