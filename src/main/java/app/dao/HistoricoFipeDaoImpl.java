/*
 * Stores and reads FIPE price lookups in the HistoricoFipe table, converting between table rows
 * and VehicleRecord objects. The constructor builds an insertion adapter, a delete-by-id adapter
 * and one shared delete-all statement on the given RoomDatabase. insert, delete and deleteAll each
 * run their single statement inside a transaction that commits only if the statement returns
 * normally. insert writes the row id it gets back into the record, so the same object can later be
 * passed to delete, which matches on id alone. getAll reads every row, sorted by data_consulta
 * descending, into new VehicleRecord objects.
 */
package app.dao;

import android.database.Cursor;

import app.vehicle.VehicleRecord;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for the HistoricoFipe table, mapping each row to a VehicleRecord. The INSERT
 * column list, the bind indexes and the names passed to CursorUtil.getColumnIndexOrThrow must stay in step.
 */
public final class HistoricoFipeDaoImpl implements HistoricoFipeDao {
    /**
     * The database that all adapters, statements and queries in this class run against.
     */
    private final RoomDatabase __db;
    /**
     * Used only by insert, through insertAndReturnId.
     */
    private final EntityInsertionAdapter __insertAdapterOfVehicleRecord;
    /**
     * Used only by delete; it binds just the record's id.
     */
    private final EntityDeletionOrUpdateAdapter __deleteAdapterOfVehicleRecord;
    /**
     * Shared compiled DELETE for deleteAll, acquired and released around each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only wires the objects to database; no SQL runs until a method is called.
     */
    public HistoricoFipeDaoImpl(RoomDatabase database) {
        __db = database;
        __insertAdapterOfVehicleRecord = new EntityInsertionAdapter(database) {
            // An id of 0 is stored as NULL so that SQLite assigns a new one.
            @Override
            protected String createQuery() {
                // 13 columns and 13 placeholders. OR ABORT makes a constraint violation throw out
                // of insertAndReturnId, so insert's transaction is not marked successful.
                return "INSERT OR ABORT INTO `HistoricoFipe` (`id`,`modelo`,`id_modelo`,`ano_modelo`,`combustivel`,`mes_referencia`,`codigo_fipe`,`nome_marca`,`id_marca`,`ano`,`valor`,`tipo_veiculo`,`data_consulta`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Index order follows the column list above. Nullable strings go through bindNull when
            // null, while idModelo, idMarca and tipoVeiculo at 3, 9 and 12 are bound directly with
            // bindLong.
            protected void bind(SupportSQLiteStatement statement, VehicleRecord vehicleRecord) {
                statement.bindLong(1, vehicleRecord.getId());
                if (vehicleRecord.getModelo() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, vehicleRecord.getModelo());
                }
                statement.bindLong(3, vehicleRecord.getIdModelo());
                if (vehicleRecord.getAnoModelo() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, vehicleRecord.getAnoModelo());
                }
                if (vehicleRecord.getCombustivel() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, vehicleRecord.getCombustivel());
                }
                if (vehicleRecord.getMesReferencia() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, vehicleRecord.getMesReferencia());
                }
                if (vehicleRecord.getCodigoFipe() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, vehicleRecord.getCodigoFipe());
                }
                // getMarca fills column nome_marca at index 8, and getAll reads nome_marca back
                // into setMarca; the property name and the column name differ.
                if (vehicleRecord.getMarca() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, vehicleRecord.getMarca());
                }
                statement.bindLong(9, vehicleRecord.getIdMarca());
                if (vehicleRecord.getAno() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, vehicleRecord.getAno());
                }
                if (vehicleRecord.getValor() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, vehicleRecord.getValor());
                }
                statement.bindLong(12, vehicleRecord.getTipoVeiculo());
                if (vehicleRecord.getDataConsulta() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, vehicleRecord.getDataConsulta());
                }
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                // Bridge from Room's Object-typed bind; an argument that is not a VehicleRecord
                // throws ClassCastException here.
                bind(statement, (VehicleRecord) entity);
            }
        };
        __deleteAdapterOfVehicleRecord = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // Only the id is used in the WHERE clause, so the other fields of the record
                // passed to delete do not matter.
                return "DELETE FROM `HistoricoFipe` WHERE `id` = ?";
            }

            protected void bind(SupportSQLiteStatement statement, VehicleRecord vehicleRecord) {
                // A record whose id matches no row is not an error; the delete just affects zero
                // rows.
                statement.bindLong(1, vehicleRecord.getId());
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (VehicleRecord) entity);
            }
        };
        __preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM HistoricoFipe";
            }
        };
    }

    @Override
    public void insert(VehicleRecord vehicleRecord) {
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful() is reached only when the insert returns normally. endTransaction() runs in finally either way.
        __db.beginTransaction();
        try {
            // insertAndReturnId returns the new row id as a long. It is cast to int and stored on
            // the record, so a record inserted with id 0 comes back carrying the returned id.
            vehicleRecord.setId((int) __insertAdapterOfVehicleRecord.insertAndReturnId(vehicleRecord));
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(VehicleRecord vehicleRecord) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the id through the delete adapter and executes the statement; the
            // returned count of deleted rows is ignored.
            __deleteAdapterOfVehicleRecord.handle(vehicleRecord);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement has no parameters, so it runs unbound. The release in the outer finally
        // returns it after endTransaction has run.
        SupportSQLiteStatement statement = __preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                statement.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAll.release(statement);
        }
    }

    /**
     * Returns all rows, or an empty ArrayList for an empty table. Rows with equal data_consulta
     * values have no defined order relative to each other, because SQL leaves ties unordered.
     */
    @Override
    public List getAll() {
        // These locals are reassigned for every row on both the null and the non-null branch, so
        // nothing leaks from one row to the next.
        String modelo;
        String anoModelo;
        String combustivel;
        String mesReferencia;
        String codigoFipe;
        String dataConsulta;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT* FROM HistoricoFipe ORDER BY data_consulta DESC", 0);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            // Each column position is looked up once by name; a missing column throws here before
            // any row is read.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfModelo = CursorUtil.getColumnIndexOrThrow(cursor, "modelo");
            int indexOfIdModelo = CursorUtil.getColumnIndexOrThrow(cursor, "id_modelo");
            int indexOfAnoModelo = CursorUtil.getColumnIndexOrThrow(cursor, "ano_modelo");
            int indexOfCombustivel = CursorUtil.getColumnIndexOrThrow(cursor, "combustivel");
            int indexOfMesReferencia = CursorUtil.getColumnIndexOrThrow(cursor, "mes_referencia");
            int indexOfCodigoFipe = CursorUtil.getColumnIndexOrThrow(cursor, "codigo_fipe");
            int indexOfNomeMarca = CursorUtil.getColumnIndexOrThrow(cursor, "nome_marca");
            int indexOfIdMarca = CursorUtil.getColumnIndexOrThrow(cursor, "id_marca");
            int indexOfAno = CursorUtil.getColumnIndexOrThrow(cursor, "ano");
            int indexOfValor = CursorUtil.getColumnIndexOrThrow(cursor, "valor");
            int indexOfTipoVeiculo = CursorUtil.getColumnIndexOrThrow(cursor, "tipo_veiculo");
            int indexOfDataConsulta = CursorUtil.getColumnIndexOrThrow(cursor, "data_consulta");
            // Sized to the row count so the list does not grow while filling; with 0 rows the loop
            // body never runs.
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
                // idModelo, idMarca and tipoVeiculo are read with getInt and no isNull check,
                // matching the unconditional bindLong on insert.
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
                // Column nome_marca feeds setMarca, the counterpart of bind index 8 in the insert
                // adapter.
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
            // Runs on return and on exception: the cursor is closed first, then query.release() is
            // called.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns Collections.emptyList(), which is immutable, so callers cannot add to it.
     */
    public static List empty() {
        return Collections.emptyList();
    }
}
