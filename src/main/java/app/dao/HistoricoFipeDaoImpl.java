package app.dao;

import android.database.Cursor;

import app.vehicle.VehicleRecord;

import d1.t_2;

import f1.a_2;
import f1.b_2;

import h1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for the HistoricoFipe table, mapping each row to a VehicleRecord. The INSERT
 * column list, the bind indexes and the names passed to a_2.e must stay in step.
 */
public final class HistoricoFipeDaoImpl implements HistoricoFipeDao {
    private final d1.q_2 __db;
    private final d1.i_2 __insertAdapterOfVehicleRecord;
    private final d1.h_2 __deleteAdapterOfVehicleRecord;
    private final d1.w_2 __preparedStmtOfDeleteAll;

    public HistoricoFipeDaoImpl(d1.q_2 database) {
        __db = database;
        __insertAdapterOfVehicleRecord = new d1.i_2(database) {
            // An id of 0 is stored as NULL so that SQLite assigns a new one.
            @Override
            protected String e() {
                // Placeholder n is column n of the list. nome_marca is fed from getMarca, and
                // id_marca at 9 from getIdMarca.
                return "INSERT OR ABORT INTO `HistoricoFipe` (`id`,`modelo`,`id_modelo`,`ano_modelo`,`combustivel`,`mes_referencia`,`codigo_fipe`,`nome_marca`,`id_marca`,`ano`,`valor`,`tipo_veiculo`,`data_consulta`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            protected void bind(k_2 statement, VehicleRecord vehicleRecord) {
                // The id is bound as it stands; the nullif in the SQL turns 0 into NULL.
                statement.R(1, vehicleRecord.getId());
                if (vehicleRecord.getModelo() == null) {
                    statement.y(2);
                } else {
                    statement.s(2, vehicleRecord.getModelo());
                }
                // idModelo, idMarca and tipoVeiculo have no null branch, so this insert never
                // writes NULL to id_modelo, id_marca or tipo_veiculo.
                statement.R(3, vehicleRecord.getIdModelo());
                if (vehicleRecord.getAnoModelo() == null) {
                    statement.y(4);
                } else {
                    statement.s(4, vehicleRecord.getAnoModelo());
                }
                if (vehicleRecord.getCombustivel() == null) {
                    statement.y(5);
                } else {
                    statement.s(5, vehicleRecord.getCombustivel());
                }
                if (vehicleRecord.getMesReferencia() == null) {
                    statement.y(6);
                } else {
                    statement.s(6, vehicleRecord.getMesReferencia());
                }
                if (vehicleRecord.getCodigoFipe() == null) {
                    statement.y(7);
                } else {
                    statement.s(7, vehicleRecord.getCodigoFipe());
                }
                if (vehicleRecord.getMarca() == null) {
                    statement.y(8);
                } else {
                    statement.s(8, vehicleRecord.getMarca());
                }
                statement.R(9, vehicleRecord.getIdMarca());
                if (vehicleRecord.getAno() == null) {
                    statement.y(10);
                } else {
                    statement.s(10, vehicleRecord.getAno());
                }
                if (vehicleRecord.getValor() == null) {
                    statement.y(11);
                } else {
                    statement.s(11, vehicleRecord.getValor());
                }
                statement.R(12, vehicleRecord.getTipoVeiculo());
                if (vehicleRecord.getDataConsulta() == null) {
                    statement.y(13);
                } else {
                    statement.s(13, vehicleRecord.getDataConsulta());
                }
            }

            @Override
            protected void i(k_2 statement, Object entity) {
                bind(statement, (VehicleRecord) entity);
            }
        };
        __deleteAdapterOfVehicleRecord = new d1.h_2(database) {
            @Override
            protected String e() {
                // Only the id identifies the row. If no row has that id, nothing is deleted.
                return "DELETE FROM `HistoricoFipe` WHERE `id` = ?";
            }

            protected void bind(k_2 statement, VehicleRecord vehicleRecord) {
                statement.R(1, vehicleRecord.getId());
            }

            @Override
            protected void i(k_2 statement, Object entity) {
                // Unchecked cast: any entity other than a VehicleRecord throws ClassCastException.
                bind(statement, (VehicleRecord) entity);
            }
        };
        __preparedStmtOfDeleteAll = new d1.w_2(database) {
            @Override
            public String e() {
                return "DELETE FROM HistoricoFipe";
            }
        };
    }

    @Override
    public void insert(VehicleRecord vehicleRecord) {
        __db.d();
        // z() is reached only when the insert returns normally. i() runs in finally either way.
        __db.e();
        try {
            __insertAdapterOfVehicleRecord.k(vehicleRecord);
            __db.z();
        } finally {
            __db.i();
        }
    }

    @Override
    public void delete(VehicleRecord vehicleRecord) {
        __db.d();
        // Same ordering as insert. A record whose id matches no row leaves the table unchanged.
        __db.e();
        try {
            __deleteAdapterOfVehicleRecord.j(vehicleRecord);
            __db.z();
        } finally {
            __db.i();
        }
    }

    @Override
    public void deleteAll() {
        // No WHERE clause, so every HistoricoFipe row is removed.
        __db.d();
        k_2 statement = __preparedStmtOfDeleteAll.b();
        try {
            __db.e();
            try {
                statement.u();
                __db.z();
            } finally {
                __db.i();
            }
        } finally {
            __preparedStmtOfDeleteAll.h(statement);
        }
    }

    @Override
    public List getAll() {
        String modelo;
        String anoModelo;
        String combustivel;
        String mesReferencia;
        String codigoFipe;
        String dataConsulta;
        // Ordered by data_consulta descending, not by id. SQLite sorts NULL lowest, so rows with
        // no data_consulta come last.
        t_2 query = t_2.f("SELECT* FROM HistoricoFipe ORDER BY data_consulta DESC", 0);
        __db.d();
        Cursor cursor = b_2.b(__db, query, false, null);
        try {
            int indexOfId = a_2.e(cursor, "id");
            int indexOfModelo = a_2.e(cursor, "modelo");
            int indexOfIdModelo = a_2.e(cursor, "id_modelo");
            int indexOfAnoModelo = a_2.e(cursor, "ano_modelo");
            int indexOfCombustivel = a_2.e(cursor, "combustivel");
            int indexOfMesReferencia = a_2.e(cursor, "mes_referencia");
            int indexOfCodigoFipe = a_2.e(cursor, "codigo_fipe");
            int indexOfNomeMarca = a_2.e(cursor, "nome_marca");
            int indexOfIdMarca = a_2.e(cursor, "id_marca");
            int indexOfAno = a_2.e(cursor, "ano");
            int indexOfValor = a_2.e(cursor, "valor");
            int indexOfTipoVeiculo = a_2.e(cursor, "tipo_veiculo");
            int indexOfDataConsulta = a_2.e(cursor, "data_consulta");
            // The list is presized from the row count. An empty table gives an empty list, never
            // null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                VehicleRecord vehicleRecord = new VehicleRecord();
                vehicleRecord.setId(cursor.getInt(indexOfId));
                if (cursor.isNull(indexOfModelo)) {
                    modelo = null;
                } else {
                    modelo = cursor.getString(indexOfModelo);
                }
                vehicleRecord.setModelo(modelo);
                // id_modelo, id_marca and tipo_veiculo are read with getInt and no isNull check.
                vehicleRecord.setIdModelo(cursor.getInt(indexOfIdModelo));
                if (cursor.isNull(indexOfAnoModelo)) {
                    anoModelo = null;
                } else {
                    anoModelo = cursor.getString(indexOfAnoModelo);
                }
                vehicleRecord.setAnoModelo(anoModelo);
                if (cursor.isNull(indexOfCombustivel)) {
                    combustivel = null;
                } else {
                    combustivel = cursor.getString(indexOfCombustivel);
                }
                vehicleRecord.setCombustivel(combustivel);
                if (cursor.isNull(indexOfMesReferencia)) {
                    mesReferencia = null;
                } else {
                    mesReferencia = cursor.getString(indexOfMesReferencia);
                }
                vehicleRecord.setMesReferencia(mesReferencia);
                if (cursor.isNull(indexOfCodigoFipe)) {
                    codigoFipe = null;
                } else {
                    codigoFipe = cursor.getString(indexOfCodigoFipe);
                }
                vehicleRecord.setCodigoFipe(codigoFipe);
                // The nome_marca column fills the record's Marca, mirroring the insert binding.
                vehicleRecord.setMarca(cursor.isNull(indexOfNomeMarca) ? null : cursor.getString(indexOfNomeMarca));
                vehicleRecord.setIdMarca(cursor.getInt(indexOfIdMarca));
                vehicleRecord.setAno(cursor.isNull(indexOfAno) ? null : cursor.getString(indexOfAno));
                vehicleRecord.setValor(cursor.isNull(indexOfValor) ? null : cursor.getString(indexOfValor));
                vehicleRecord.setTipoVeiculo(cursor.getInt(indexOfTipoVeiculo));
                if (cursor.isNull(indexOfDataConsulta)) {
                    dataConsulta = null;
                } else {
                    dataConsulta = cursor.getString(indexOfDataConsulta);
                }
                vehicleRecord.setDataConsulta(dataConsulta);
                arrayList.add(vehicleRecord);
            }
            return arrayList;
        } finally {
            // Runs on return and on exception: the cursor is closed first, then query.m() is
            // called.
            cursor.close();
            query.m();
        }
    }

    public static List empty() {
        return Collections.emptyList();
    }
}
