/*
 * Holds two user-facing legal texts, a privacy policy and a service agreement, each as one public
 * static String assembled from concatenated literals. There are no methods: callers read the
 * fields directly by class name, so no instance is needed and the text is available as soon as the
 * class is initialised. Both texts carry their layout in the characters themselves. Newlines give
 * line and paragraph breaks, and leading spaces give indentation. Whatever displays them must keep
 * that whitespace, or the layout is lost.
 */
package app.text;

/**
 * Serves only as a container for the two fields; the implicit public constructor can create an
 * instance, but it adds nothing beyond the statics. Because both fields are public, static and not
 * final, any class can reassign them, and every reader after that sees the new text. Editing the
 * literals here changes the text for all readers at once.
 */
public class AgreementTexts {

    /**
     * Privacy policy text: a title line, then headings and body paragraphs, mostly separated by a
     * "\n" followed by a separate "\n" literal, which leaves one blank line between blocks. Body
     * paragraphs begin with two spaces. To add a section in the same style, append "N. Heading:\n"
     * + "\n" + "  Body text.\n" + "\n". The string ends with two newlines, so anything
     * concatenated after it starts on a fresh paragraph. Double quotes inside the text are
     * backslash-escaped so they do not end the literal.
     */
    public static String privacyPolicy = "Privacy agreement\n" +
            "\n" +
            "  You are very welcome to visit \"Example App\" (hereinafter referred to as this application). In order to allow you to use the services and information of this application with peace of mind, we hereby explain to you the privacy protection policy of this application to protect your rights, please You read the following carefully:\n" +
            "\n" +
            "\n" +
            "1. The scope of application of the privacy protection policy\n" +
            "\n" +
            "  The content of the privacy protection policy, including how this application handles the personal identification data collected when you use the application service. The privacy protection policy does not apply to related connected applications other than this application, nor does it apply to personnel who are not entrusted or participated in the management of this application.\n" +
            "\n" +
            "2. Methods of collecting, processing and using personal data\n" +
            "\n" +
            "  Our company is committed to protecting and respecting your privacy. Our primary policy is to collect as little user information as possible to ensure a private and anonymous user experience when using the service. What information do we collect:\n" +
            "\n" +
            "1. Personal information:\n" +
            "\n" +
            "  We will not collect any personal information about you. \"Personal information\" refers to personally identifiable information, such as your name, email address, physical address, calendar entries, contact entries, files, photos, etc.\n" +
            "\n" +
            "2. Non-personal information:\n" +
            "\n" +
            "  We collect non-personal information about your use of our apps and aggregated information about app usage. \"Non-personal information\" refers to information of an anonymous nature, such as the type of mobile device you use, the unique device ID of your mobile device, the IP address of your mobile device, your mobile operating system, the list of system applications, and the currently installed The application, and information about how you use the application.\n" +
            "3. Location service:\n" +
            "\n" +
            "  We will not request, collect or access your location information.\n" +
            "\n" +
            "4. Security:\n" +
            "\n" +
            "  We are very concerned about protecting the confidentiality of your information. We do not collect personal information. We adopt administrative, physical and electronic measures designed to protect your non-personal information from unauthorized access and use.\n" +
            "\n" +
            "5. Notice:\n" +
            "\n" +
            "  We will not store or retain any personal information that can be used to identify you (the end user) unless specifically stated in the application (for example, the email address used for account registration). No end-user-specific data will be shared or sold to third parties. We are not interested in accommodating and storing users' personal information or data. We will not track your browsing history.\n" +
            "\n" ;

    /**
     * Service agreement text using the same newline and two-space conventions, with list items
     * written as a tab, a bullet character and another tab before the item text. Some sentences
     * are joined with the escape for a no-break space (U+00A0), while the bullet is a literal
     * non-ASCII character. This file must therefore be compiled with the same encoding it is saved
     * in, or the bullets become other characters. Unlike privacyPolicy, it ends without a trailing
     * newline, right after its last sentence. How wide the tabs appear depends on whatever renders
     * the string.
     */
    public static String serviceAgreement = "Service Agreement\n" +
            "\n" +
            "  Effective date of the latest version: 2022-11-2\n" +
            "\n" +
            "  Definition and Explanation\n" +
            "\n" +
            "  The \"ExampleApp Service Agreement\" (hereinafter referred to as \"this Agreement\") is an agreement between the user (hereinafter referred to as the \"user\" or you) and ExampleApp, and ExampleApp will provide you with services in accordance with the content of this agreement.\u00a0Please be sure to carefully read and fully understand the contents of the terms. If you do not agree with any of the terms in this agreement or the subsequent modification of the terms of the agreement, please do not use ExampleApp and related services.\u00a0Your use will be deemed your full acceptance of all the terms of this agreement.\u00a0If you are a minor, please read and judge whether you agree to this agreement accompanied by your legal guardian, paying special attention to the terms of use for minors.\u00a0The minor's exercise and performance of the rights and obligations under this agreement shall be deemed to have been recognized by the guardian.\n" +
            "  ExampleApp provides you with services including but not limited to the following:\n" +
            "\n" +
            "\t•\t  ExampleApp platform: ExampleApp website https://play.google.com/store/apps/details?id=com.example.exampleapp and client;\n" +
            "\n" +
            "\t•\t  Servers, network storage space directly owned or operated by ExampleApp;\n" +
            "\n" +
            "\t•\t  Various value-added services provided by ExampleApp to you;\n" +
            "\n" +
            "\t•\t  Other technologies and/or services provided by ExampleApp to you.\n" +
            "\n" +
            "  intellectual property\n" +
            "\n" +
            "\t•\t  The content on ExampleApp and related services, including but not limited to works, pictures, files, information, materials, website structure, arrangement of website screens, and web design, are legally owned by ExampleApp or its affiliates, including but not limited to trademark rights. , patents, copyrights, trade secrets, etc.\n" +
            "\n" +
            "\t•\t  Without the written consent of ExampleApp or its affiliates, please do not apply, modify, decompile, copy, publicly disseminate, change, distribute, publish or publicly publish the content of ExampleApp and its services.\n" +
            "\n" +
            "\t•\t  Unless you have agreed otherwise in writing with ExampleApp, nothing in these Terms of Service grants you a right to use any of ExampleApp's trade names, trademarks, service marks, logos, domain names and other distinctive brand features.\n" +
            "\n" +
            "\t•\t  It is your obligation to respect intellectual property rights, and if you violate it, you will be liable for damages.\n" +
            "  privacy protection\n" +
            "\n" +
            "  ExampleApp fully respects the protection of users' personal information. ExampleApp's privacy policy describes how ExampleApp handles your personal information when you use ExampleApp and related services.\u00a0By using ExampleApp and related services, you agree that ExampleApp can process the corresponding information in accordance with the Privacy Policy.\n" +
            "\n" +
            "  User Code of Conduct\n" +
            "\n" +
            "\t•\t  In the process of using ExampleApp and related services, the following laws and regulations should be observed:\n" +
            "\n" +
            "\t•\tLaw of the People's Republic of China on Guarding State Secrets\n" +
            "\n" +
            "\t•\t  Copyright Law of the People's Republic of China\"\n" +
            "\n" +
            "\t•\t  Regulations of the People's Republic of China on the Security Protection of Computer Information Systems\"\n" +
            "\n" +
            "\t•\t  Computer Software Protection Regulations\"\n" +
            "\n" +
            "\t•\t  Regulations on the Administration of Internet Electronic Bulletin Services\"\n" +
            "\n" +
            "\t•\t  Regulations on the Protection of the Right of Information Network Communication\"\n" +
            "\n" +
            "\t•\t  Cybersecurity Law of the People's Republic of China\n" +
            "\n" +
            "\t•\t  Other laws and regulations related to computer and Internet regulations.\n" +
            "\n" +
            "\t•\t  In any case, once ExampleApp reasonably believes that the user's behavior may violate the above laws and regulations, it may terminate the service to the user at any time without prior notice.\n" +
            "\n" +
            "\t•\t  Users are prohibited from:\n" +
            "\n" +
            "\t•\t  endanger minors in any way;\n" +
            "\n" +
            "\t•\t  Impersonate any person or institution, or falsely or falsely claim to be affiliated with any person or institution;\n" +
            "\n" +
            "\t•\t  Interfere with or disrupt ExampleApp and related services or servers and networks connected to ExampleApp and services, or fail to comply with the provisions of this Agreement;\n" +
            "\n" +
            "\t•\t  Intentionally or unintentionally violate any relevant Chinese laws, regulations, rules, ordinances and other norms with legal effect;\n" +
            "\n" +
            "\t•\t  Without the prior express written permission of ExampleApp, in any way (including but not limited to any automatic programs, scripts, software such as robot software, spider software, crawler software, etc.) and for any reason, or entrust others, assist others to obtain the services, content, data;\n" +
            "\n" +
            "  Disclaimer\n" +
            "\n" +
            "\t•\t  We are exempt from liability if we cannot provide services normally due to the following reasons:\n" +
            "\n" +
            "\t•\t  downtime of our systems for maintenance or upgrades;\n" +
            "\n" +
            "\t•\t  Due to force majeure such as typhoon, earthquake, flood, lightning or terrorist attack;\n" +
            "\n" +
            "\t•\t  Your equipment hardware and software, communication lines, and power supply lines are faulty;\n" +
            "\n" +
            "\t•\t  Due to your improper operation or use of our services in ways not authorized or approved by us;\n" +
            "\n" +
            "\t•\t  Due to viruses, Trojan horses, malicious program attacks, network congestion, system instability, system or equipment failures, communication failures, power failures, bank reasons, third-party service defects or government actions, etc.\n" +
            "\n" +
            "  Notwithstanding the provisions of the preceding paragraph, we will take reasonable actions to actively promote the service to return to normal.\n" +
            "\n" +
            "\t•\t  In no event shall ExampleApp be liable for any indirect, consequential, punitive, incidental, special or punitive damages, including lost profits suffered by you as a result of your use of ExampleApp and related services.\u00a0ExampleApp's entire liability to you, regardless of cause or behavior, will never exceed the fees (if any) you pay to ExampleApp for the use of the ExampleApp software and related services.\n" +
            "\n" +
            "  advertise\n" +
            "\n" +
            "  For any property-related network information, account passwords, loans, advertisements or promotions, etc., users should be cautious and make their own judgments. Based on the aforementioned reasons, you will suffer loss of profits, business reputation, data or other tangible or intangible losses. NO LIABILITY FOR DIRECT, INDIRECT, INCIDENTAL, SPECIAL, CONSEQUENTIAL OR PUNITIVE LIABILITY.\n" +
            "\n" +
            "  Application and Jurisdiction of Law\n" +
            "\n" +
            "  The validity, interpretation, modification, execution and dispute resolution of this Agreement shall be governed by the laws of the People's Republic of China.\u00a0Disputes arising from your use of our services and related to our platform services shall be resolved by us through negotiation with you.\u00a0If the negotiation fails, either party may file a lawsuit with the people's court where the defendant is located.\n" +
            "\n" +
            "  CHANGES, INTERRUPTIONS AND TERMINATION OF SERVICES\n" +
            "\n" +
            "\t•\t  You understand and agree that ExampleApp may change the service content or interrupt, suspend or terminate the service based on the adjustment of its business strategy.\n" +
            "\n" +
            "\t•\t  You understand and agree that in the event of a merger, division, acquisition, or asset transfer of ExampleApp, ExampleApp may transfer relevant assets under this service to a third party; ExampleApp may also, after unilaterally notify you, transfer part or all of the services and corresponding services under this agreement to a third party. The transfer of rights and obligations is operated or performed by a third party.\n" +
            "\n" +
            "\t•\t  You understand and agree that if you violate the provisions of relevant laws and regulations, this agreement and other relevant provisions of ExampleApp, ExampleApp has the right to unilaterally interrupt or terminate the provision of services to you without notice.\n" +
            "\n" +
            "\t•\t  After ExampleApp terminates its service to you, it has the right to delete or anonymize your personal information in accordance with the requirements of applicable laws, and also has the right to continue to save your other content and content on our platform in accordance with the period and method of laws and regulations. information.\n" +
            "\n" +
            "\t•\t  You understand and agree that ExampleApp operators need to regularly or irregularly maintain or repair the services provided or related equipment. If such situations cause service interruptions within a reasonable time, ExampleApp operators do not need to take any responsibility for this. , but the ExampleApp operator should notify in advance as much as possible.\n" +
            "\n" +
            "  advertise\n" +
            "\n" +
            "\t•\t  In the process of using ExampleApp and related services, you fully understand and agree that: this service may include information, advertising or brand promotion services launched by ExampleApp for individuals or enterprises, and you agree to display ExampleApp and/or third parties in ExampleApp and related services. Commercial advertisements, promotions or information (including commercial or non-commercial information) from suppliers and partners.\n" +
            "\n" +
            "\t•\t  If you do not agree with any advertisement, you have the right to choose to close the advertisement or stop using ExampleApp and related services.\n" +
            "\n" +
            "\t•\t  ExampleApp fulfills its advertising and promotion obligations in accordance with laws and regulations, and you should judge the authenticity and reliability of any advertisement or promotion information and be responsible for your own judgment.\u00a0Except as expressly provided by laws and regulations, the user shall be responsible for the purchase, transaction or damage or loss suffered by you due to the advertisement or promotional information, and ExampleApp shall not be liable.\n" +
            "\n" +
            "\t•\t  The manner, form, and scope of advertisements placed by ExampleApp on the Services are subject to change without notice.\n" +
            "\n" +
            "  Terms of Use for Minors\n" +
            "\n" +
            "\t•\t  ExampleApp takes the protection of minors very seriously.\u00a0If you are a minor, you should read this agreement under the guardian's supervision and guidance, and use ExampleApp and related services after obtaining the guardian's consent.\n" +
            "\n" +
            "\t•\t  Minor users understand that if you violate laws and regulations and the contents of this agreement, you and your guardian shall bear all legal responsibilities that may arise in accordance with laws and regulations.\n" +
            "\n" +
            "  Changes to Terms and Notices\n" +
            "\n" +
            "  ExampleApp has the right to modify the terms of this agreement when necessary, please check the relevant content regularly.\u00a0If the user continues to use the services involved in this agreement, it is deemed to agree to the modified content; if the user does not agree to the modified content, he shall terminate this agreement and stop using the relevant services.\n" +
            "\n" +
            "  contact us\n" +
            "\n" +
            "  If you have any questions about this service agreement, you can contact us in the following ways.";
}
