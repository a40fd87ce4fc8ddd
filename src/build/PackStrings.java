/*
 * Turns each .txt string table in the input directory into a sorted id-to-text map, then writes a
 * matching .dat file holding the count and one UTF string per id. main runs the per-file loop and
 * calls unescape on each text. Ids missing between 0 and the highest id are written as empty
 * strings, so each id keeps its position.
 */
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeMap;

/**
 * Packs the string tables: every inDir/NAME.txt (UTF-8, lines "ID<TAB>text", "\n" = newline,
 * "\\" = backslash; blank lines and lines starting with '#' are skipped) becomes outDir/NAME.dat
 * as StringTable.load reads it: writeInt(highest id + 1), then one writeUTF per id ("" if not listed).
 * Usage: java src/build/PackStrings.java inDir outDir
 */
public class PackStrings {
    public static void main(String[] args) throws IOException {
        Path outDir = Paths.get(args[1]);
        Files.createDirectories(outDir);
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(args[0]), "*.txt")) {
            for (Path file : files) {
                TreeMap<Integer, String> texts = new TreeMap<>();
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    // Removes every U+FEFF byte order mark, so a file saved with a BOM still
                    // parses the id on its first line.
                    line = line.replace("\uFEFF", "");
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    int tab = line.indexOf('\t');
                    if (tab < 0) {
                        throw new IOException(file + ": no tab in line: " + line);
                    }
                    // Spaces around the id are allowed; a non-numeric id throws
                    // NumberFormatException and stops the whole run.
                    int id = Integer.parseInt(line.substring(0, tab).trim());
                    // put returns the text already stored for the id, so a non-null result means
                    // the id appeared twice.
                    if (texts.put(id, unescape(line.substring(tab + 1))) != null) {
                        throw new IOException(file + ": id " + id + " twice");
                    }
                }
                // Ids 0, 2 and 5 give a count of 6, with ids 1, 3 and 4 written as "".
                int count = texts.isEmpty() ? 0 : texts.lastKey() + 1;
                String name = file.getFileName().toString().replaceFirst("\\.txt$", ".dat");
                try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(outDir.resolve(name))))) {
                    out.writeInt(count);
                    for (int id = 0; id < count; id++) {
                        out.writeUTF(texts.getOrDefault(id, ""));
                    }
                }
                System.out.println(file + " -> " + outDir.resolve(name) + " (" + count + " strings)");
            }
        }
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only the two-char sequences \n and \\ are escapes; any other backslash, including a
            // trailing one, is copied unchanged.
            if (c == '\\' && i + 1 < s.length() && (s.charAt(i + 1) == 'n' || s.charAt(i + 1) == '\\')) {
                // The pre-increment consumes the escape letter so the loop does not append it
                // again.
                b.append(s.charAt(++i) == 'n' ? '\n' : '\\');
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
