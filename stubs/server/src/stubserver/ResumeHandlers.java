// Stub server (stand-in for the school's server): the resume and profile (UserAppService).
// The six resume sections are tables with an accountId column; their columns carry the names of
// the fields of the section's message, so one set of handlers serves all six through the
// messages' descriptors. The first resume (the one filled in here) is served as an HTML page,
// rendered again from the stored resume each time it is asked for or changed.
package stubserver;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserApp;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

class ResumeHandlers {
    static final String SERVICE = "UserAppService";
    /** Section tables, in the order the preview shows them, with their titles. */
    static final String[][] SECTIONS = {{"experience", "实习/工作经历"}, {"schoolexperience", "项目经历"},
            {"zhiwu", "校内职务"}, {"award", "所获荣誉"}, {"skill", "掌握的技能"}, {"certificate", "获得的证书"}};

    static void register(StubServer server) {
        server.on(SERVICE, "getResumeInfo", RpcCommonMsg.CommonToken.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            String file = account.s("resumeFile");
            if (!file.isEmpty()) {
                call.state.putFile(file, "application/pdf", pdf("Resume of student " + account.s("account") + " (uploaded)"));
            }
            return UserApp.ResumeInfo.newBuilder().setResumeType(account.i("resumeDefault"))
                    .setResumeProgress(progress(call.state, account)).setResumePreviewUrl1(render(call.state, account))
                    .setResumePreviewUrl2(file.isEmpty() ? "" : call.state.fileUrl(file)).build();
        });
        server.on(SERVICE, "modResumeDefault", UserApp.ResumeType.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            if (req.getResumeDefault() != 0 && req.getResumeDefault() != 1) {
                throw StubError.refused("简历类型错误");
            }
            if (req.getResumeDefault() == 1 && account.s("resumeFile").isEmpty()) {
                throw StubError.refused("简历未上传，请先登录智慧就业平台网页端上传简历");
            }
            account.with("resumeDefault", req.getResumeDefault());
            return StubServer.ok("修改成功");
        });
        server.on(SERVICE, "getResumeTotalityInfo", RpcCommonMsg.CommonToken.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            return UserApp.ResumeTotalityInfo.newBuilder()
                    .setExperienceCount(items(call.state, "experience", account).size())
                    .setSchoolExperienceCount(items(call.state, "schoolexperience", account).size())
                    .setZhiwuCount(items(call.state, "zhiwu", account).size())
                    .setAwardCount(items(call.state, "award", account).size())
                    .setSkillCount(items(call.state, "skill", account).size())
                    .setCertificateCount(items(call.state, "certificate", account).size())
                    .setReviews(account.s("reviews")).setHobby(account.s("hobby")).build();
        });
        server.on(SERVICE, "updateStudentInfo", UserApp.StudentBaseInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            if (!req.getUserIcon().isEmpty()) {
                byte[] image;
                try {
                    // the app sends Base64 with line breaks
                    image = Base64.getMimeDecoder().decode(req.getUserIcon());
                } catch (IllegalArgumentException e) {
                    throw StubError.refused("头像格式错误");
                }
                String path = "/files/avatar/" + account.l("id") + "_" + Integer.toHexString(Arrays.hashCode(image)) + ".jpg";
                call.state.putFile(path, "image/jpeg", image);
                account.with("userIcon", call.state.fileUrl(path));
            }
            // an empty phone or email leaves the stored one
            if (!req.getPhone().isEmpty()) {
                account.with("phone", req.getPhone());
            }
            if (!req.getEmail().isEmpty()) {
                account.with("email", req.getEmail());
            }
            return saved(call.state, account);
        });
        server.on(SERVICE, "updateResumeBaseInfo", UserApp.ResumeBaseInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            if (req.getPhone().isEmpty() || req.getEmail().isEmpty()) {
                throw StubError.refused("请填写手机号码和邮箱");
            }
            account.with("phone", req.getPhone()).with("email", req.getEmail()).with("jiguan", req.getJiguan())
                    .with("xianjudi", req.getXianjudi()).with("zhengzhimianmao", req.getZhengzhimianmao())
                    .with("birthday", req.getBirthday());
            return saved(call.state, account);
        });
        server.on(SERVICE, "updateReviews", UserApp.Content.parser(),
                (req, call) -> saved(call.state, call.state.account(req.getToken()).with("reviews", req.getContent())));
        server.on(SERVICE, "updateHobby", UserApp.Content.parser(),
                (req, call) -> saved(call.state, call.state.account(req.getToken()).with("hobby", req.getContent())));

        section(server, "experience", "Experience", "Experience", UserApp.ResumeExperience.getDefaultInstance(),
                UserApp.ResumeExperienceList.getDefaultInstance());
        // the app asks for this one's delete under another spelling
        section(server, "schoolexperience", "Schoolexperience", "SchoolExperience", UserApp.ResumeSchoolexperience.getDefaultInstance(),
                UserApp.ResumeSchoolexperienceList.getDefaultInstance());
        section(server, "zhiwu", "Zhiwu", "Zhiwu", UserApp.ResumeZhiwu.getDefaultInstance(), UserApp.ResumeZhiwuList.getDefaultInstance());
        section(server, "award", "Award", "Award", UserApp.ResumeAward.getDefaultInstance(), UserApp.ResumeAwardList.getDefaultInstance());
        section(server, "skill", "Skill", "Skill", UserApp.ResumeSkill.getDefaultInstance(), UserApp.ResumeSkillList.getDefaultInstance());
        section(server, "certificate", "Certificate", "Certificate", UserApp.ResumeCertificate.getDefaultInstance(),
                UserApp.ResumeCertificateList.getDefaultInstance());
    }

    /**
     * getResume{name}List, insertOrUpdateResume{name} and deleteResume{deleteName} over the table:
     * the item message's fields other than token and {table}Id are the table's columns.
     */
    private static void section(StubServer server, String table, String name, String deleteName, Message item, Message list) {
        FieldDescriptor token = item.getDescriptorForType().findFieldByName("token");
        FieldDescriptor id = item.getDescriptorForType().findFieldByName(table + "Id");
        FieldDescriptor items = list.getDescriptorForType().findFieldByName(table + "List");
        FieldDescriptor total = list.getDescriptorForType().findFieldByName("total");
        server.on(SERVICE, "getResume" + name + "List", RpcCommonMsg.CommonToken.parser(), (req, call) -> {
            List<Row> rows = items(call.state, table, call.state.account(req.getToken()));
            Message.Builder reply = list.newBuilderForType().setField(total, rows.size());
            for (Row row : rows) {
                Message.Builder one = item.newBuilderForType().setField(id, row.l("id"));
                for (FieldDescriptor field : item.getDescriptorForType().getFields()) {
                    if (field != token && field != id) {
                        one.setField(field, field.getJavaType() == FieldDescriptor.JavaType.INT ? (Object) row.i(field.getName()) : row.s(field.getName()));
                    }
                }
                reply.addRepeatedField(items, one.build());
            }
            return reply.build();
        });
        server.on(SERVICE, "insertOrUpdateResume" + name, item.getParserForType(), (req, call) -> {
            Row account = call.state.account((String) req.getField(token));
            long itemId = (Long) req.getField(id);
            Row values = new Row();
            for (FieldDescriptor field : item.getDescriptorForType().getFields()) {
                if (field != token && field != id) {
                    if (String.valueOf(req.getField(field)).isEmpty()) {
                        throw StubError.refused("请填写完整信息");
                    }
                    values.with(field.getName(), req.getField(field));
                }
            }
            if (itemId == 0) {
                call.state.insert(table, new Row().with("accountId", account.l("id"))).putAll(values);
            } else {
                own(call.state, table, account, itemId).putAll(values);
            }
            return saved(call.state, account);
        });
        server.on(SERVICE, "deleteResume" + deleteName, UserApp.deleteIdInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            call.state.rows(table).remove(own(call.state, table, account, req.getId()));
            saved(call.state, account);
            return StubServer.ok("删除成功");
        });
    }

    /** The student's item of that section with that id; anything else is refused. */
    private static Row own(State state, String table, Row account, long id) {
        Row row = state.find(table, id);
        if (row == null || row.l("accountId") != account.l("id")) {
            throw StubError.refused("该记录不存在");
        }
        return row;
    }

    static List<Row> items(State state, String table, Row account) {
        return state.rows(table, r -> r.l("accountId") == account.l("id"));
    }

    /** After a change to the resume: its preview page again, and the OK reply. */
    private static RpcCommonMsg.CommonResult saved(State state, Row account) {
        render(state, account);
        return StubServer.ok("保存成功");
    }

    /** In tenths: the base info complete, an avatar, each of the six sections, the review, the hobbies. */
    static int progress(State state, Row account) {
        int filled = 0;
        boolean base = true;
        for (String column : new String[]{"phone", "email", "jiguan", "xianjudi", "zhengzhimianmao", "birthday"}) {
            base &= !account.s(column).isEmpty();
        }
        filled += base ? 1 : 0;
        filled += account.s("userIcon").isEmpty() ? 0 : 1;
        for (String[] section : SECTIONS) {
            filled += items(state, section[0], account).isEmpty() ? 0 : 1;
        }
        filled += account.s("reviews").isEmpty() ? 0 : 1;
        filled += account.s("hobby").isEmpty() ? 0 : 1;
        return filled * 10;
    }

    /** Renders the student's stored resume as an HTML page served over HTTP; its URL. */
    static String render(State state, Row account) {
        Row school = state.find("school", account.l("schoolId"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(account.s("name"))).append(" - 简历</title></head><body>\n");
        if (!account.s("userIcon").isEmpty()) {
            html.append("<img src=\"").append(esc(account.s("userIcon"))).append("\" width=\"100\" height=\"100\">\n");
        }
        html.append("<h1>").append(esc(account.s("name"))).append("</h1>\n<p>")
                .append(esc(String.join(" | ", account.s("sex"), school == null ? "" : school.s("name"), account.s("academy"),
                        account.s("special"), account.s("xueli"), account.s("nianji"), account.s("banji")))).append("</p>\n<ul>\n");
        String[][] base = {{"手机", "phone"}, {"邮箱", "email"}, {"籍贯", "jiguan"}, {"现居地", "xianjudi"},
                {"政治面貌", "zhengzhimianmao"}, {"出生日期", "birthday"}};
        for (String[] field : base) {
            html.append("<li>").append(field[0]).append("：").append(esc(account.s(field[1]))).append("</li>\n");
        }
        html.append("</ul>\n");
        for (String[] section : SECTIONS) {
            html.append("<h2>").append(section[1]).append("</h2>\n<ul>\n");
            for (Row row : items(state, section[0], account)) {
                StringBuilder line = new StringBuilder();
                for (String column : row.keySet()) {
                    if (!column.equals("id") && !column.equals("accountId")) {
                        line.append(line.length() == 0 ? "" : " | ").append(row.s(column));
                    }
                }
                html.append("<li>").append(esc(line.toString())).append("</li>\n");
            }
            html.append("</ul>\n");
        }
        html.append("<h2>自我评价</h2>\n<p>").append(esc(account.s("reviews"))).append("</p>\n<h2>兴趣爱好</h2>\n<p>")
                .append(esc(account.s("hobby"))).append("</p>\n</body></html>\n");
        String path = "/files/resume/" + account.l("id") + ".html";
        state.putFile(path, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        return state.fileUrl(path);
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A one-page PDF showing the (ASCII) text: the uploaded resume stands in as such a file. */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 760 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
