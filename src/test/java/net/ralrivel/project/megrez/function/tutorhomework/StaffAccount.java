package net.ralrivel.project.megrez.function.tutorhomework;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

/** Logs in the sample account from the app's start, answered by the server in a staff role (a tutor, a teacher). */
public final class StaffAccount {

    private StaffAccount() {
    }

    /** From the launcher, logs in the sample account answered by the server as a tutor. */
    public static MainTabActivity loginAsTutor() {
        return loginAs(RoleTypeEnum.TutorTeacher);
    }

    /** From the launcher, logs in the sample account answered by the server as a staff member in this role. */
    public static MainTabActivity loginAs(RoleTypeEnum role) {
        LoginActivity login = AppTestSupport.startToLogin();
        try {
            // The path is relative to the working directory the tests run in.
            String json = new String(Files.readAllBytes(Paths.get("stubs/platform/server/data/login.json")),
                    StandardCharsets.UTF_8);
            // The server's answer must be set before the login tap, which fetches it. The
            // replacements match only this exact spacing; if the file's layout differs, nothing is
            // replaced and the account keeps role code 4.
            AppTestSupport.server.setData("login", json.replace("\"roleCode\": 4", "\"roleCode\": " + role.getValue())
                    .replace("\"currentRoleCode\": 4", "\"currentRoleCode\": " + role.getValue()));
        } catch (IOException e) {
            // Rethrown unchecked so the callers' signatures need no throws clause; the test fails
            // on it.
            throw new UncheckedIOException(e);
        }
        AppTestSupport.login(login, AppTestSupport.USERNAME, AppTestSupport.PASSWORD);
        return AppTestSupport.next(login, MainTabActivity.class);
    }
}
