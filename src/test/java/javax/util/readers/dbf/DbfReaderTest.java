/*
 * Writes a two-record DBF file with JavaDBF into a temporary folder and reads it back by column
 * name with DbfReader. Each hasNext moves to the next record, numbers are converted and null
 * values fall back to a default.
 */
package javax.util.readers.dbf;

import static org.junit.jupiter.api.Assertions.*;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbfReaderTest {

    @Test
    void readsRecordsByColumnName(@TempDir File dir) throws Exception {
        File file = new File(dir, "clientes.dbf");
        DBFField nome = new DBFField("NOME", DBFDataType.CHARACTER, 20);
        DBFField qtd = new DBFField("QTD", DBFDataType.NUMERIC, 10, 2);
        DBFWriter writer = new DBFWriter(new FileOutputStream(file));
        writer.setFields(new DBFField[]{nome, qtd});
        writer.addRecord(new Object[]{"Ana", 12.75});
        writer.addRecord(new Object[]{"Bia", null});
        writer.close();

        DbfReader reader = new DbfReader(file.getPath());
        assertTrue(reader.hasNext());
        assertEquals("Ana", reader.getAsString("NOME"));
        // getAsInteger drops the fraction, so 12.75 becomes 12.
        assertEquals(12, reader.getAsInteger("QTD"));
        // An unknown column throws a RuntimeException whose message names the column.
        RuntimeException e = assertThrows(RuntimeException.class, () -> reader.get("PRECO"));
        assertEquals("Campo PRECO Não existe", e.getMessage());

        assertTrue(reader.hasNext());
        assertEquals("Bia", reader.getAsString("NOME"));
        // QTD is null in the second record, so the two-argument form returns the default 7 and the
        // other getters return null.
        assertEquals(7, reader.getAsInteger("QTD", 7));
        assertNull(reader.getAsInteger("QTD"));
        assertNull(reader.getAsString("QTD"));
        assertFalse(reader.hasNext());
        reader.close();
    }
}
