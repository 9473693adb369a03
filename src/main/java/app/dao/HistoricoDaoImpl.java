/*
 * Stores and reads vehicle lookup rows in the Historico table of a Room database, converting
 * between table rows and PlateInfo objects. The constructor builds the adapters and three shared
 * SQL statements on the given RoomDatabase. Each write method (insert, updateFipeByPlaca,
 * deleteByPlaca, deleteAll) wraps its single statement in a beginTransaction,
 * setTransactionSuccessful, endTransaction block, so a statement that throws leaves nothing
 * committed. The two read methods run a pooled RoomSQLiteQuery and resolve every column position
 * by name once. They then copy each cursor row into a new PlateInfo, turning SQL NULL into Java
 * null for the nullable fields.
 */
package app.dao;

import android.database.Cursor;

import app.vehicle.PlateInfo;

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
 * Room-style DAO for the Historico table, mapping each row to a PlateInfo. The column names in the
 * INSERT list, the bind indexes and the names passed to CursorUtil.getColumnIndexOrThrow in the queries must all stay in
 * step; renaming or reordering one without the others misplaces fields.
 */
public final class HistoricoDaoImpl implements HistoricoDao {
    /**
     * The database that every adapter, statement and query in this class is created from or run
     * against; its transaction calls bracket every write.
     */
    private final RoomDatabase __db;
    /**
     * Compiles the INSERT returned by createQuery and binds a PlateInfo into it; in this class
     * only insert uses it.
     */
    private final EntityInsertionAdapter __insertAdapterOfPlateInfo;
    private final EntityDeletionOrUpdateAdapter __deleteAdapterOfPlateInfo;
    /**
     * Shared compiled UPDATE for updateFipeByPlaca; each acquire must be paired with a release so
     * the statement can be handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateFipeByPlaca;
    /**
     * Shared compiled DELETE by plate for deleteByPlaca, acquired and released around each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByPlaca;
    /**
     * Shared compiled DELETE of every row for deleteAll, acquired and released around each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * No SQL runs here; each object only keeps database and returns its SQL from createQuery when
     * the Room base class asks for it.
     */
    public HistoricoDaoImpl(RoomDatabase database) {
        __db = database;
        __insertAdapterOfPlateInfo = new EntityInsertionAdapter(database) {
            // An id of 0 is stored as NULL so that SQLite assigns a new one.
            @Override
            protected String createQuery() {
                // OR ABORT means a constraint violation makes SQLite abort the statement and the
                // call throw, so insert never reaches setTransactionSuccessful. The 23 columns
                // listed map one-to-one to the nullif placeholder plus the 22 plain placeholders.
                return "INSERT OR ABORT INTO `Historico` (`id`,`ano`,`anomodelo`,`chassi`,`cidade`,`cor`,`data`,`marca`,`modelo`,`placa`,`situacao`,`codigosituacao`,`uf`,`uforigem`,`licenciamento`,`combustivel`,`tipoplaca`,`fipe`,`ipva`,`observacao`,`origem`,`placanova`,`placaold`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each index here must match the column position in the INSERT above. A null field
            // goes through bindNull(n) and any other value through bindString(n, ...) or bindLong(n, ...), so a null
            // field is never unboxed or passed as a value.
            protected void bind(SupportSQLiteStatement statement, PlateInfo plateInfo) {
                // A non-zero id such as 5 passes through nullif unchanged and is written as 5.
                statement.bindLong(1, plateInfo.getId());
                // Every nullable String field follows this pattern. To add a column, append it to
                // the INSERT list, add a placeholder, bind it at the next index here, then read it
                // in both getAll and getAllWithModelo.
                if (plateInfo.getAno() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, plateInfo.getAno());
                }
                if (plateInfo.getAnoModelo() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, plateInfo.getAnoModelo());
                }
                if (plateInfo.getChassi() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, plateInfo.getChassi());
                }
                if (plateInfo.getCidade() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, plateInfo.getCidade());
                }
                if (plateInfo.getCor() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, plateInfo.getCor());
                }
                if (plateInfo.getData() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, plateInfo.getData());
                }
                if (plateInfo.getMarca() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, plateInfo.getMarca());
                }
                if (plateInfo.getModelo() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, plateInfo.getModelo());
                }
                if (plateInfo.getPlaca() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, plateInfo.getPlaca());
                }
                if (plateInfo.getSituacao() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, plateInfo.getSituacao());
                }
                if (plateInfo.getCodigoSituacao() == null) {
                    statement.bindNull(12);
                } else {
                    // codigoSituacao is a boxed number, so the null check must come before
                    // intValue(); a present value such as 3 is widened and bound as 3L.
                    statement.bindLong(12, plateInfo.getCodigoSituacao().intValue());
                }
                if (plateInfo.getUf() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, plateInfo.getUf());
                }
                if (plateInfo.getUfOrigem() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, plateInfo.getUfOrigem());
                }
                if (plateInfo.getLicenciamento() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, plateInfo.getLicenciamento());
                }
                if (plateInfo.getCombustivel() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, plateInfo.getCombustivel());
                }
                // tipoPlaca is bound with no null branch, unlike its neighbours, and both queries
                // read it back with getInt and no isNull check.
                statement.bindLong(17, plateInfo.getTipoPlaca());
                if (plateInfo.getFipe() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, plateInfo.getFipe());
                }
                if (plateInfo.getIpva() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, plateInfo.getIpva());
                }
                if (plateInfo.getObservacao() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, plateInfo.getObservacao());
                }
                if (plateInfo.getOrigem() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, plateInfo.getOrigem());
                }
                // The getters placaModeloNovo and placaModeloAntigo fill the columns placanova and
                // placaold at indexes 22 and 23; the property names differ from the column names,
                // so keep those indexes tied to those columns.
                if (plateInfo.getPlacaModeloNovo() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, plateInfo.getPlacaModeloNovo());
                }
                if (plateInfo.getPlacaModeloAntigo() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, plateInfo.getPlacaModeloAntigo());
                }
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                // Bridge for the Room base class, which passes entities as Object; the cast throws
                // ClassCastException if anything other than a PlateInfo reaches it.
                bind(statement, (PlateInfo) entity);
            }
        };
        __deleteAdapterOfPlateInfo = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `Historico` WHERE `id` = ?";
            }

            protected void bind(SupportSQLiteStatement statement, PlateInfo plateInfo) {
                statement.bindLong(1, plateInfo.getId());
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (PlateInfo) entity);
            }
        };
        __preparedStmtOfUpdateFipeByPlaca = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // placa is matched with =, so every row with that plate gets the new fipe; if none
                // matches, nothing changes and no error is raised.
                return "UPDATE Historico SET fipe = ? WHERE placa = ?";
            }
        };
        __preparedStmtOfDeleteByPlaca = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Historico WHERE placa = ?";
            }
        };
        __preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Lowercase historico still names the Historico table because SQLite treats
                // identifiers without regard to case.
                return "DELETE FROM historico";
            }
        };
    }

    /**
     * Returns the immutable empty list from Collections; calling add on it throws
     * UnsupportedOperationException.
     */
    public static List empty() {
        return Collections.emptyList();
    }

    @Override
    public void insert(PlateInfo plateInfo) {
        // setTransactionSuccessful() is reached only if the insert call returns normally. endTransaction() sits in finally, so it runs
        // whether the insert succeeds or throws.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // This insert call does not return the id SQLite assigns, so a PlateInfo inserted with
            // id 0 still holds 0 afterwards; HistoricoFipeDaoImpl.insert instead writes the
            // returned id back into its record.
            __insertAdapterOfPlateInfo.insert(plateInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The SQL order differs from the parameter order: fipe fills placeholder 1 and placa fills
     * placeholder 2, so swapping the binds would write the plate into fipe.
     */
    @Override
    public void updateFipeByPlaca(String placa, String fipe) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = __preparedStmtOfUpdateFipeByPlaca.acquire();
        // A null fipe is bound as SQL NULL, which clears the fipe column on the matching rows.
        if (fipe == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, fipe);
        }
        // A null placa binds NULL, and placa = NULL is never true in SQL, so the update then
        // changes no rows.
        if (placa == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, placa);
        }
        // The inner finally (endTransaction) runs before the outer one (release), and both run on success and on
        // exception.
        try {
            __db.beginTransaction();
            try {
                // The count of changed rows that executeUpdateDelete returns is ignored, so
                // callers cannot tell whether the plate existed.
                statement.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // Hands the shared statement back so the next updateFipeByPlaca call can reuse it; it
            // runs after endTransaction because it is the outer finally.
            __preparedStmtOfUpdateFipeByPlaca.release(statement);
        }
    }

    /**
     * Deletes every row with the given plate; if the plate was stored twice, both rows go. A null
     * placa matches nothing, for the same reason as in updateFipeByPlaca.
     */
    @Override
    public void deleteByPlaca(String placa) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = __preparedStmtOfDeleteByPlaca.acquire();
        if (placa == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, placa);
        }
        try {
            __db.beginTransaction();
            try {
                // The number of deleted rows is ignored; deleting a plate that is not stored
                // completes normally.
                statement.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByPlaca.release(statement);
        }
    }

    /**
     * Empties Historico in one transaction; on an already empty table it succeeds and removes
     * nothing.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement has no parameters, so it is run as acquired with no binding step.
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
     * Returns every Historico row as a PlateInfo, highest id first; an empty table gives an empty
     * ArrayList, never null.
     */
    @Override
    public List getAll() {
        // These locals hold one field value per row. Both branches assign them on every pass of
        // the loop, so a value from an earlier row is never carried over.
        String ano;
        String anoModelo;
        String chassi;
        String cidade;
        String cor;
        String data;
        String marca;
        String modelo;
        // acquire takes a pooled RoomSQLiteQuery declared with 0 bind arguments; the finally below
        // releases it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT* FROM Historico ORDER BY id DESC", 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is opened before the try; from here on the finally closes it on return and on
        // exception.
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            // Positions are looked up by name once, before the loop, so the mapping does not
            // depend on the table's column order. A lookup throws if its column is missing, so a
            // renamed column fails here rather than filling the wrong field.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfAno = CursorUtil.getColumnIndexOrThrow(cursor, "ano");
            int indexOfAnoModelo = CursorUtil.getColumnIndexOrThrow(cursor, "anomodelo");
            int indexOfChassi = CursorUtil.getColumnIndexOrThrow(cursor, "chassi");
            int indexOfCidade = CursorUtil.getColumnIndexOrThrow(cursor, "cidade");
            int indexOfCor = CursorUtil.getColumnIndexOrThrow(cursor, "cor");
            int indexOfData = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            int indexOfMarca = CursorUtil.getColumnIndexOrThrow(cursor, "marca");
            int indexOfModelo = CursorUtil.getColumnIndexOrThrow(cursor, "modelo");
            int indexOfPlaca = CursorUtil.getColumnIndexOrThrow(cursor, "placa");
            int indexOfSituacao = CursorUtil.getColumnIndexOrThrow(cursor, "situacao");
            int indexOfCodigoSituacao = CursorUtil.getColumnIndexOrThrow(cursor, "codigosituacao");
            int indexOfUf = CursorUtil.getColumnIndexOrThrow(cursor, "uf");
            int indexOfUfOrigem = CursorUtil.getColumnIndexOrThrow(cursor, "uforigem");
            int indexOfLicenciamento = CursorUtil.getColumnIndexOrThrow(cursor, "licenciamento");
            int indexOfCombustivel = CursorUtil.getColumnIndexOrThrow(cursor, "combustivel");
            int indexOfTipoPlaca = CursorUtil.getColumnIndexOrThrow(cursor, "tipoplaca");
            int indexOfFipe = CursorUtil.getColumnIndexOrThrow(cursor, "fipe");
            int indexOfIpva = CursorUtil.getColumnIndexOrThrow(cursor, "ipva");
            int indexOfObservacao = CursorUtil.getColumnIndexOrThrow(cursor, "observacao");
            int indexOfOrigem = CursorUtil.getColumnIndexOrThrow(cursor, "origem");
            int indexOfPlacaNova = CursorUtil.getColumnIndexOrThrow(cursor, "placanova");
            int indexOfPlacaOld = CursorUtil.getColumnIndexOrThrow(cursor, "placaold");
            // Sized to the row count so the list does not grow while filling; with 0 rows the loop
            // body never runs.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PlateInfo plateInfo = new PlateInfo();
                // id and tipoPlaca are read without an isNull check; every other field goes
                // through isNull so SQL NULL comes back as Java null.
                plateInfo.setId(cursor.getInt(indexOfId));
                if (cursor.isNull(indexOfAno)) {
                    ano = null;
                } else {
                    ano = cursor.getString(indexOfAno);
                }
                plateInfo.setAno(ano);
                if (cursor.isNull(indexOfAnoModelo)) {
                    anoModelo = null;
                } else {
                    anoModelo = cursor.getString(indexOfAnoModelo);
                }
                plateInfo.setAnoModelo(anoModelo);
                if (cursor.isNull(indexOfChassi)) {
                    chassi = null;
                } else {
                    chassi = cursor.getString(indexOfChassi);
                }
                plateInfo.setChassi(chassi);
                if (cursor.isNull(indexOfCidade)) {
                    cidade = null;
                } else {
                    cidade = cursor.getString(indexOfCidade);
                }
                plateInfo.setCidade(cidade);
                if (cursor.isNull(indexOfCor)) {
                    cor = null;
                } else {
                    cor = cursor.getString(indexOfCor);
                }
                plateInfo.setCor(cor);
                if (cursor.isNull(indexOfData)) {
                    data = null;
                } else {
                    data = cursor.getString(indexOfData);
                }
                plateInfo.setData(data);
                if (cursor.isNull(indexOfMarca)) {
                    marca = null;
                } else {
                    marca = cursor.getString(indexOfMarca);
                }
                plateInfo.setMarca(marca);
                if (cursor.isNull(indexOfModelo)) {
                    modelo = null;
                } else {
                    modelo = cursor.getString(indexOfModelo);
                }
                plateInfo.setModelo(modelo);
                plateInfo.setPlaca(cursor.isNull(indexOfPlaca) ? null : cursor.getString(indexOfPlaca));
                plateInfo.setSituacao(cursor.isNull(indexOfSituacao) ? null : cursor.getString(indexOfSituacao));
                // codigoSituacao is boxed with Integer.valueOf only when present, so a NULL column
                // stays null rather than becoming 0.
                plateInfo.setCodigoSituacao(cursor.isNull(indexOfCodigoSituacao) ? null : Integer.valueOf(cursor.getInt(indexOfCodigoSituacao)));
                plateInfo.setUf(cursor.isNull(indexOfUf) ? null : cursor.getString(indexOfUf));
                plateInfo.setUfOrigem(cursor.isNull(indexOfUfOrigem) ? null : cursor.getString(indexOfUfOrigem));
                plateInfo.setLicenciamento(cursor.isNull(indexOfLicenciamento) ? null : cursor.getString(indexOfLicenciamento));
                plateInfo.setCombustivel(cursor.isNull(indexOfCombustivel) ? null : cursor.getString(indexOfCombustivel));
                plateInfo.setTipoPlaca(cursor.getInt(indexOfTipoPlaca));
                plateInfo.setFipe(cursor.isNull(indexOfFipe) ? null : cursor.getString(indexOfFipe));
                plateInfo.setIpva(cursor.isNull(indexOfIpva) ? null : cursor.getString(indexOfIpva));
                plateInfo.setObservacao(cursor.isNull(indexOfObservacao) ? null : cursor.getString(indexOfObservacao));
                plateInfo.setOrigem(cursor.isNull(indexOfOrigem) ? null : cursor.getString(indexOfOrigem));
                // placanova and placaold fill placaModeloNovo and placaModeloAntigo, mirroring
                // bind indexes 22 and 23.
                plateInfo.setPlacaModeloNovo(cursor.isNull(indexOfPlacaNova) ? null : cursor.getString(indexOfPlacaNova));
                plateInfo.setPlacaModeloAntigo(cursor.isNull(indexOfPlacaOld) ? null : cursor.getString(indexOfPlacaOld));
                arrayList.add(plateInfo);
            }
            return arrayList;
        } finally {
            // Closing the cursor and releasing the query run on return and on exception; release
            // gives the query object back to Room's pool for reuse.
            cursor.close();
            query.release();
        }
    }

    /**
     * Uses the same row mapping as getAll, but only for rows where both modelo and anomodelo hold
     * a value. For example, a row with modelo set but anomodelo NULL is left out.
     */
    @Override
    public List getAllWithModelo() {
        String ano;
        String anoModelo;
        String chassi;
        String cidade;
        String cor;
        String data;
        String marca;
        String modelo;
        // AnoModelo in the WHERE clause resolves to the anomodelo column because SQLite matches
        // column names without regard to case. The filter runs in SQL, so excluded rows never
        // reach the cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT* FROM Historico WHERE modelo IS NOT NULL AND AnoModelo IS NOT NULL ORDER BY id DESC", 0);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfAno = CursorUtil.getColumnIndexOrThrow(cursor, "ano");
            int indexOfAnoModelo = CursorUtil.getColumnIndexOrThrow(cursor, "anomodelo");
            int indexOfChassi = CursorUtil.getColumnIndexOrThrow(cursor, "chassi");
            int indexOfCidade = CursorUtil.getColumnIndexOrThrow(cursor, "cidade");
            int indexOfCor = CursorUtil.getColumnIndexOrThrow(cursor, "cor");
            int indexOfData = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            int indexOfMarca = CursorUtil.getColumnIndexOrThrow(cursor, "marca");
            int indexOfModelo = CursorUtil.getColumnIndexOrThrow(cursor, "modelo");
            int indexOfPlaca = CursorUtil.getColumnIndexOrThrow(cursor, "placa");
            int indexOfSituacao = CursorUtil.getColumnIndexOrThrow(cursor, "situacao");
            int indexOfCodigoSituacao = CursorUtil.getColumnIndexOrThrow(cursor, "codigosituacao");
            int indexOfUf = CursorUtil.getColumnIndexOrThrow(cursor, "uf");
            int indexOfUfOrigem = CursorUtil.getColumnIndexOrThrow(cursor, "uforigem");
            int indexOfLicenciamento = CursorUtil.getColumnIndexOrThrow(cursor, "licenciamento");
            int indexOfCombustivel = CursorUtil.getColumnIndexOrThrow(cursor, "combustivel");
            int indexOfTipoPlaca = CursorUtil.getColumnIndexOrThrow(cursor, "tipoplaca");
            int indexOfFipe = CursorUtil.getColumnIndexOrThrow(cursor, "fipe");
            int indexOfIpva = CursorUtil.getColumnIndexOrThrow(cursor, "ipva");
            int indexOfObservacao = CursorUtil.getColumnIndexOrThrow(cursor, "observacao");
            int indexOfOrigem = CursorUtil.getColumnIndexOrThrow(cursor, "origem");
            int indexOfPlacaNova = CursorUtil.getColumnIndexOrThrow(cursor, "placanova");
            int indexOfPlacaOld = CursorUtil.getColumnIndexOrThrow(cursor, "placaold");
            // With the filter applied, getCount is the number of matching rows, not the table
            // size.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PlateInfo plateInfo = new PlateInfo();
                plateInfo.setId(cursor.getInt(indexOfId));
                if (cursor.isNull(indexOfAno)) {
                    ano = null;
                } else {
                    ano = cursor.getString(indexOfAno);
                }
                plateInfo.setAno(ano);
                if (cursor.isNull(indexOfAnoModelo)) {
                    anoModelo = null;
                } else {
                    anoModelo = cursor.getString(indexOfAnoModelo);
                }
                plateInfo.setAnoModelo(anoModelo);
                if (cursor.isNull(indexOfChassi)) {
                    chassi = null;
                } else {
                    chassi = cursor.getString(indexOfChassi);
                }
                plateInfo.setChassi(chassi);
                if (cursor.isNull(indexOfCidade)) {
                    cidade = null;
                } else {
                    cidade = cursor.getString(indexOfCidade);
                }
                plateInfo.setCidade(cidade);
                if (cursor.isNull(indexOfCor)) {
                    cor = null;
                } else {
                    cor = cursor.getString(indexOfCor);
                }
                plateInfo.setCor(cor);
                if (cursor.isNull(indexOfData)) {
                    data = null;
                } else {
                    data = cursor.getString(indexOfData);
                }
                plateInfo.setData(data);
                if (cursor.isNull(indexOfMarca)) {
                    marca = null;
                } else {
                    marca = cursor.getString(indexOfMarca);
                }
                plateInfo.setMarca(marca);
                // The WHERE clause keeps NULL out of modelo and anomodelo in this result, so those
                // two isNull branches only matter if the query is changed.
                if (cursor.isNull(indexOfModelo)) {
                    modelo = null;
                } else {
                    modelo = cursor.getString(indexOfModelo);
                }
                plateInfo.setModelo(modelo);
                plateInfo.setPlaca(cursor.isNull(indexOfPlaca) ? null : cursor.getString(indexOfPlaca));
                plateInfo.setSituacao(cursor.isNull(indexOfSituacao) ? null : cursor.getString(indexOfSituacao));
                plateInfo.setCodigoSituacao(cursor.isNull(indexOfCodigoSituacao) ? null : Integer.valueOf(cursor.getInt(indexOfCodigoSituacao)));
                plateInfo.setUf(cursor.isNull(indexOfUf) ? null : cursor.getString(indexOfUf));
                plateInfo.setUfOrigem(cursor.isNull(indexOfUfOrigem) ? null : cursor.getString(indexOfUfOrigem));
                plateInfo.setLicenciamento(cursor.isNull(indexOfLicenciamento) ? null : cursor.getString(indexOfLicenciamento));
                plateInfo.setCombustivel(cursor.isNull(indexOfCombustivel) ? null : cursor.getString(indexOfCombustivel));
                plateInfo.setTipoPlaca(cursor.getInt(indexOfTipoPlaca));
                plateInfo.setFipe(cursor.isNull(indexOfFipe) ? null : cursor.getString(indexOfFipe));
                plateInfo.setIpva(cursor.isNull(indexOfIpva) ? null : cursor.getString(indexOfIpva));
                plateInfo.setObservacao(cursor.isNull(indexOfObservacao) ? null : cursor.getString(indexOfObservacao));
                plateInfo.setOrigem(cursor.isNull(indexOfOrigem) ? null : cursor.getString(indexOfOrigem));
                plateInfo.setPlacaModeloNovo(cursor.isNull(indexOfPlacaNova) ? null : cursor.getString(indexOfPlacaNova));
                plateInfo.setPlacaModeloAntigo(cursor.isNull(indexOfPlacaOld) ? null : cursor.getString(indexOfPlacaOld));
                arrayList.add(plateInfo);
            }
            return arrayList;
        } finally {
            // Same cleanup order as getAll: the cursor is closed first, then the pooled query is
            // released.
            cursor.close();
            query.release();
        }
    }
}
